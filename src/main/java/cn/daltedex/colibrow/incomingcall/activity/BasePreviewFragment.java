/*
 * Shows the available call-screen styles in a grid and keeps that grid in step with the shared
 * style manager and with app broadcasts. onCreateView builds everything in a fixed order: content
 * view, window and preference singletons, the style list, the grid and its adapter, the listener
 * hook, the broadcast receiver, and finally the data observer. onDestroyView undoes the observer
 * and the receiver. The styles list is handed by reference to the adapter, so refreshes refill it
 * in place and then notify the adapter. Tapping a cell records an analytics event and then opens
 * the plugin store, the video preview or the detail page.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;
import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.adapter.CallStyleGridAdapter;
import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import java.util.ArrayList;
import java.util.List;

public class BasePreviewFragment extends Fragment {

    /**
     * The adapter is given this same list instance, so initData refills it with clear and addAll
     * instead of assigning a new list, which the adapter would never see.
     */
    protected List<CallViewStyleEnum> styles = new ArrayList<>();

    private GridView gridView;
    private CallStyleGridAdapter gridAdapter;
    private View rootView;
    private BroadcastReceiver iconReceiver;
    private CallShowPrefs prefs;
    private IncomingCallWindow viewManager;

    /**
     * One instance is kept so that the object unregistered in onDestroyView is the same one
     * registered in onCreateView.
     */
    private final StyleDataObserver dataObserver = new StyleDataObserver();

    private class StyleDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Refills the shared list from the manager and redraws, unless AppUtils reports the
            // host activity as finished.
            if (!AppUtils.isActivityFinished(getActivity())) {
                initData();
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onInvalidated() {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because initGridView looks the grid up in the rootView field set here.
        rootView = createContentView(inflater, container);
        // The network check only shows a toast; setup continues either way.
        if (!isNetworkAvailable()) {
            ToastCompat.makeText(getActivity(), getActivity().getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }

        viewManager = IncomingCallWindow.getInstance(getContext());
        // prefs is stored here because onResume reads it.
        prefs = CallShowPrefs.getInstance(getContext());
        // Filling the list before initGridView means the adapter starts with the current styles.
        initData();
        initGridView(rootView);
        setupListeners();
        registerIconReceiver();

        // Registered last, after the adapter exists, so a change callback always has a grid to
        // redraw.
        CallStyleManager.getInstance().registerObserver(dataObserver);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current style is a video plugin whose package is no longer installed
        if ("video_plugin".equals(prefs.getCurrentStyleType())
                && !AppUtils.isAppInstalled(prefs.getCurrentStylePackageName(), getContext().getPackageManager())) {
            CallConfigManager styleProvider = viewManager.getStyleProvider();
            if (styleProvider != null) {
                CallViewStyleEnum currentStyle = CallStyleManager.getInstance().getCurrentStyle();
                styleProvider.reset();
                refreshGrid();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops style-change callbacks from reaching views that are about to
        // be torn down.
        CallStyleManager.getInstance().unregisterObserver(dataObserver);
        if (gridAdapter != null) {
            gridAdapter.releaseSpurtLayout();
        }
        super.onDestroyView();
        // The receiver is unregistered from the activity it was registered on in onCreateView.
        unregisterIconReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a page view each time the fragment becomes visible, for example when it is paged
        // into view.
        if (isVisibleToUser) {
            reportPageView();
        }
    }

    protected void reportPageView() {
        getStatistics().recordEvent("CallShow_Fragment_PV");
    }


    /**
     * Inflates without attaching, since the fragment attaches the returned view; an override must
     * still contain style_gridview, which initGridView looks up.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_phoneshow_grid, container, false);
    }

    protected void initData() {
        // If a subclass sets styles to null, this does nothing and the log prints null.
        if (styles != null) {
            styles.clear();
            styles.addAll(CallStyleManager.getInstance().getStyleList());
        }
        Logger.d("vz-BasePreviewFragment", "--------- initData:" + styles);
    }

    protected void initGridView(View rootView) {
        // Reads this.rootView, the field, not the rootView parameter.
        gridView = this.rootView.findViewById(R.id.style_gridview);
        gridAdapter = new CallStyleGridAdapter(getActivity(), styles);
        gridAdapter.setListener(new CallStyleGridAdapter.OnStyleSelectListener() {
            @Override
            public void onStyleSelected(int position, boolean isVideo) {

                // The position indexes into the same shared list the adapter displays.
                final CallViewStyleEnum style = styles.get(position);
                String styleName = style.getTitle();
                getStatistics().recordEvent("Special_Effects_Click", styleName);

                Activity activity = getActivity();
                if (activity != null) {
                    //如果是皮肤，且未安装，则打开插件商店
                    if (style.isVideoPlugin() && !AppUtils.isAppInstalled(style.getPackageName(), activity.getPackageManager())) {
                        // With no style provider, the tap only records the analytics event.
                        CallConfigManager styleProvider = IncomingCallWindow.getInstance(activity).getStyleProvider();
                        if (styleProvider != null) {
                            styleProvider.openPluginStore(style.getPackageName());
                        }
                    } else {
                        // A video style opens the video preview, except for Christmas styles, which
                        // always go to the detail page.
                        if (isVideo && !CallViewStyleEnum.isChristmasStyle(style)) {
                            // No style is put in the intent; the preview screen starts with no
                            // extras.
                            Intent intent = new Intent(activity, VideoPreviewActivity.class);
                            startActivity(intent);
                        } else {
                            CallDetailActivity.startDetail(activity, style, "default");
                        }
                    }
                }
            }

            @Override
            public void onLockViewsShown(ImageView lockCircle, ImageView lockIcon) {
                // Forwards to onIconsClicked, which is empty here and meant for subclasses.
                onIconsClicked(lockCircle, lockIcon);
            }
        });

        gridView.setAdapter(gridAdapter);
    }

    /**
     * Hook called once in onCreateView, after the grid and adapter exist.
     */
    protected void setupListeners() {
    }

    public void onIconsClicked(ImageView lockCircle, ImageView lockIcon) {
    }

    private void scrollToPosition(int position) {
        if (gridView != null && gridAdapter != null) {
            int count = gridAdapter.getCount();
            // Out-of-range positions are ignored: with 10 cells, position 12 does nothing. An
            // empty grid is also ignored.
            if (count > 0 && position < count) {
                gridView.setSelection(position);
            }
        }
    }

    protected boolean isVideoPluginReady() {
        return getPluginManager().isSupported();
    }

    protected Analytics getStatistics() {
        // The window singleton is looked up on every call, using the current activity.
        return IncomingCallWindow.getInstance(getActivity()).getCallListener();
    }

    protected CallConfigManager getPluginManager() {
        return IncomingCallWindow.getInstance(getActivity()).getStyleProvider();
    }


    private boolean isNetworkAvailable() {
        // True only for an active network that reports connected; any exception, such as a missing
        // activity, yields false.
        boolean isAvailable = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }

        } catch (Exception e) {
            return isAvailable;
        }
        return isAvailable;
    }

    private class IconBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // switch re-derives the selection; icon.update changes one style's icon; icon.scroll
            // scrolls, to position 0 when the extra is absent.
            String action = intent.getAction();
            if ("cn.daltedex.colibrow.incomingcall.switch".equals(action)) {
                refreshGrid();
            } else if ("cn.daltedex.colibrow.incomingcall.icon.update".equals(action)) {
                String sourceName = intent.getStringExtra("sourceName");
                String iconId = intent.getStringExtra("iconId");
                updateIconId(sourceName, iconId);
            } else if ("cn.daltedex.colibrow.incomingcall.icon.scroll".equals(action)) {
                int position = intent.getIntExtra("EXTRA_SCROLL_POSITION", 0);
                scrollToPosition(position);
            }
        }
    }

    private void registerIconReceiver() {
        // The null check means repeated calls register only one receiver.
        if (iconReceiver == null) {
            iconReceiver = new IconBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.daltedex.colibrow.incomingcall.switch");
            intentFilter.addAction("cn.daltedex.colibrow.incomingcall.icon.update");
            intentFilter.addAction("cn.daltedex.colibrow.incomingcall.icon.scroll");
            getActivity().registerReceiver(iconReceiver, intentFilter);
        }
    }

    private void unregisterIconReceiver() {
        if (iconReceiver != null) {
            getActivity().unregisterReceiver(iconReceiver);
            // Clearing the field lets a second call pass without unregistering twice.
            iconReceiver = null;
        }
    }

    protected void refreshGrid() {
        // The selection is recomputed before the redraw so the redraw shows it; all callers in
        // this class run after initGridView has created the adapter.
        gridAdapter.initSelection();
        gridAdapter.notifyDataSetChanged();
    }

    private void updateIconId(String sourceName, String iconId) {
        for (int i = 0; i < styles.size(); i++) {
            // Only the first style with a matching source name is updated; the grid is redrawn
            // even when none matches.
            if (styles.get(i).getSourceName().equals(sourceName)) {
                styles.get(i).setIconId(iconId);
                break;
            }
        }
        gridAdapter.notifyDataSetChanged();
    }
}
