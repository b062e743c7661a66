/*
 * Shows a full-screen preview of one incoming-call style as a mock incoming call and lets the user
 * apply it or choose other icons for the answer and reject buttons. The newInstance factory packs
 * the style, an optional picked video and some flags into arguments. onCreateView reads them in
 * initData, binds views, builds the icon list and listeners, then calls refreshUi, which either
 * downloads or copies the media behind a progress bar or shows the preview at once. Applying
 * writes the style to the switcher and preferences, broadcasts a switch action, may show an ad and
 * then requests phone and contacts permissions. Edit mode replaces the live preview with a still
 * background and an icon strip: done saves the chosen icon id asynchronously and broadcasts it,
 * while close or back restores the style's stored id.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.adapter.BitmapLoadTask;
import cn.daltedex.colibrow.incomingcall.adapter.IconListAdapter;
import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.ad.AdManager;
import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.config.ButtonTheme;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.callback.CallShowStyleConfig;
import cn.daltedex.colibrow.incomingcall.config.ProgressStyle;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.db.bean.CallshowConfig;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.FileDownloader;
import cn.daltedex.colibrow.incomingcall.download.IconRepository;
import cn.daltedex.colibrow.incomingcall.download.IncomingVideoFiles;
import cn.daltedex.colibrow.incomingcall.download.UrlProvider;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallLockUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IconImageUtils;
import cn.daltedex.colibrow.incomingcall.utils.PermissionUtils;
import cn.daltedex.colibrow.incomingcall.videopicker.util.MediaTypeHelper;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;
import cn.daltedex.colibrow.incomingcall.view.DiyLayout;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;
import cn.daltedex.colibrow.incomingcall.view.LedGridPanel;
import cn.daltedex.colibrow.incomingcall.view.PermissionDialog;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;
import cn.daltedex.colibrow.incomingcall.view.TechnologicalAnimationView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import me.drakeet.support.toast.ToastCompat;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment that owns the whole preview screen, including its dialogs, its broadcast receiver and
 * its thumbnail task, and releases them in onDestroyView.
 */
public class CallDetailFragment extends Fragment {

    private final static String TAG = CallDetailFragment.class.getSimpleName();

    /**
     * Particle animation view for native styles; a new one replaces the old each time refreshUi
     * builds a native preview, and it is set to null once released.
     */
    private SpurtAnimLayout spurtLayout;
    private LinearLayout applyButton;
    private LinearLayout unlockButton;
    private LinearLayout backButton;
    private HorizontalProgressBar progressBar;
    private FullScreenView videoView;
    private TextView applyText;
    /**
     * Local video the user picked, or null; when its type is video, initData builds a new style
     * from it and loadVideoFromMedia copies it into app storage.
     */
    private Media media;
    private ImageView defaultPic;
    private LinearLayout shadowLayout;
    private LinearLayout downloadContainer;
    private RelativeLayout container;
    private GifImageView gifView;
    private DiyLayout nativeContainer;
    private ImageView avatarView;
    private ImageView acceptButton;
    private ImageView rejectButton;
    private TextView phoneText;
    private TextView nameText;
    private TextView unlockText;
    private LinearLayout editButton;
    private RelativeLayout editLayout;
    private LinearLayout closeButton;
    private LinearLayout doneButton;
    private RecyclerView iconList;
    private RelativeLayout guideLayout;
    private ImageView guideEditImage;
    private ImageView guideArrowImage;
    private ImageView guideIconImage;
    /**
     * True once the style's video is known to be on disk, so refreshUi can play it instead of
     * starting a copy.
     */
    private boolean mediaDownloaded = false;
    private ArrayList<Icon> icons = new ArrayList<>();
    private BitmapLoadTask thumbnailTask;
    /**
     * Scaled thumbnail of a local video, filled by the copy callback or the thumbnail task, reused
     * by edit mode and recycled in onDestroyView.
     */
    private Bitmap cachedBitmap;
    private int iconWidth;
    private int iconHeight;
    /**
     * Icon id the user is working with; it differs from style.getIconId() only between an icon
     * pick and done, close or back.
     */
    private String iconId;
    private IconListAdapter adapter;
    /**
     * Set while the first-run guide overlay is visible; back and the guide's own tap clear it.
     */
    private boolean guideShowing = false;
    private boolean inEditMode = false;
    /**
     * Set by applyIcon when an ad was shown, so the permission request waits until onResume.
     */
    private boolean needPermissionRequest = false;
    /**
     * Set only by showPreview, i.e. once the media is ready and the apply button is shown;
     * auto-apply needs it.
     */
    private boolean previewReady = false;
    /**
     * Caller tag from the arguments; the value "plugin_pkg" hides editing and skips permission
     * requests.
     */
    private String fromSource;
    private CallShowPrefs prefs;
    private PermissionDialog permissionDialog;
    private AlertDialog unlockDialog;
    private AlertDialog tryDialog;
    /**
     * Style provider taken from the call window; it holds the applied style title and the enabled
     * switch, and may show an install dialog instead of applying.
     */
    private CallConfigManager switcher;
    private BroadcastReceiver receiver;
    private Icon selectedIcon;
    /**
     * Style being previewed: from the arguments, else the current style, else rebuilt from a
     * picked video.
     */
    private CallViewStyleEnum style;
    /**
     * Caller name, number and avatar settings, taken from the style before initData may replace
     * it.
     */
    private CallshowConfig config;
    private Analytics analytics;
    private View rootView;

    /**
     * Builds the fragment with its argument bundle. initData reads the style, media and source
     * keys, and onCreateView reads the ad preload flag (true when absent) and the auto-apply flag
     * (false when absent).
     */
    public static CallDetailFragment newInstance(CallViewStyleEnum style, Media media, boolean preLoadAd, boolean autoApply, String from) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("STYLE_ENUM_SELECT", style);
        bundle.putParcelable("VIDEO_SELECT", media);
        bundle.putBoolean("PRE_REQUEST_AD", preLoadAd);
        bundle.putBoolean("STYLE_AUTO_APPLY", autoApply);
        bundle.putString("EXTRA_FROM", from);
        CallDetailFragment fragment = new CallDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // set content view
        rootView = inflater.inflate(R.layout.fragment_layout_call_detail, container, false);
        // The style provider, the analytics listener and the receiver are set up before initData
        // and refreshUi because both use them.
        prefs = CallShowPrefs.getInstance(getContext());
        switcher = IncomingCallWindow.getInstance(getContext()).getStyleProvider();
        analytics = IncomingCallWindow.getInstance(getContext()).getCallListener();
        registerRefreshReceiver();

        // Order matters: initData sets style and iconId, bindViews must run before initIconList,
        // bindListeners and refreshUi touch views, and refreshUi may set previewReady, which the
        // auto-apply check below reads.
        initData();
        bindViews();
        initIconList();
        bindListeners();

        refreshUi(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean preLoadAd = bundle.getBoolean("PRE_REQUEST_AD", true);
            if (preLoadAd) {
                AdManager.preloadAd(getContext());
            }
            boolean autoApply = bundle.getBoolean("STYLE_AUTO_APPLY", false);
            // Auto-apply runs only when the preview was ready at once (no download or copy
            // pending) and nothing else is on screen, i.e. no dialog, guide, edit mode or deferred
            // permission request.
            if (autoApply && !hasDialogShowing() && !guideShowing && !inEditMode && !needPermissionRequest && previewReady) {
                applyIcon(false);
            }
        }

        // Reads style, which initData has already set. When it was null, it falls back to the
        // current style, so this never dereferences null.
        Map<String, Object> map = new HashMap<>();
        map.put("title", style.getTitle());
        map.put("sourceName", style.getSourceName());
        map.put("type", style.getType());
        map.put("iconId", style.getIconId());
        analytics.recordEvent("DETAIL_PREVIEW_PV", map);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Resumes the looping preview that onStop paused.
        if ((videoView != null) && (!videoView.isPlaying())) {
            videoView.start();
        }
        // Immersive flags are reapplied on every resume, since dialogs or other screens may have
        // brought the system bars back.
        hideSystemUi();
        // Clearing the flag first ensures the deferred request from applyIcon runs once, on the
        // first resume after the ad.
        if (needPermissionRequest) {
            needPermissionRequest = false;
            requestPermissions();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        if ((videoView != null) && (videoView.isPlaying())) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Teardown order: dialogs and the ad go first, then animations, the receiver registered in
        // onCreateView, the video player and the cached thumbnail.
        dismissDialogs();
        AdManager.releaseAd(getContext());
        if (acceptButton != null) {
            acceptButton.clearAnimation();
        }
        if (spurtLayout != null) {
            spurtLayout.stopAnim();
            spurtLayout.removeAllViews();
            spurtLayout = null;
        }
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (videoView != null) {
            videoView.suspend();
        }
        // Nulling after recycle keeps enterEditMode from showing a recycled bitmap; it will load a
        // fresh thumbnail instead.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1002 is the one requestPermissions passes.
        if (1002 == requestCode && !AppUtils.isActivityFinished(getActivity())) {
            if (!PermissionUtils.allGranted(grantResults)) {
                // If the system would still show a rationale, the dialog offers to ask again;
                // otherwise the user has blocked the prompt and the dialog sends them to app
                // settings.
                if (PermissionUtils.shouldShowRationale(getActivity(), permissions)) {
                    showPermissionDialog(false);
                } else {
                    showPermissionDialog(true);
                }
            } else {
                hideSystemUi();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2001 is the return from the settings screen opened by openAppSettings; the
        // permission dialog is closed and the result event is logged.
        if (2001 == requestCode) {
            if (AppUtils.isShowing(permissionDialog) && !AppUtils.isActivityFinished(getActivity())) {
                permissionDialog.cancel();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("from", "call_detail");
            map.put("result", "success");
            analytics.recordEvent("SETTING_REQUEST_RESULT", map);
        }
    }

    /**
     * Returns true when it consumed the back press and false when the host should handle it; a
     * finishing activity counts as consumed.
     */
    public boolean handleBack() {

        if (AppUtils.isActivityFinished(getActivity())) {
            return true;
        }
        // While attached, back first closes the guide, then leaves edit mode.
        if (isAdded()) {
            if (guideShowing) {
                guideLayout.setVisibility(View.GONE);
                guideShowing = false;
                return true;
            } else if (inEditMode) {
                // Same as the close button: the unsaved pick is dropped and the buttons show the
                // style's stored icon again.
                iconId = style.getIconId();
                showIcon(IconRepository.findIcon(getContext().getApplicationContext(), icons, iconId));
                exitEditMode();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the arguments and works out the style, its config, whether its media is already local,
     * and the icon size; it must run before any view setup.
     */
    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("EXTRA_FROM");
            style = (CallViewStyleEnum) bundle.getSerializable("STYLE_ENUM_SELECT");
            media = bundle.getParcelable("VIDEO_SELECT");
        }
        // No style in the arguments, e.g. when the bundle is null: the preview falls back to the
        // style currently selected.
        if (style == null) {
            style = CallStyleManager.getInstance().getCurrentStyle();
        }
        config = style.getCallshowConfig();
        // A video media type is handled as a picked local video. The style is rebuilt from the
        // media, so any style passed in the arguments is replaced. A copy already on disk is
        // preferred over the media's own path.
        if (media != null && media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            File localFile = IncomingVideoFiles.getVideoFile(getContext(), media.name);
            mediaDownloaded = localFile.exists();
            String localFilePath = (mediaDownloaded ? localFile.getPath() : media.path);
            style = CallViewStyleEnum.create(MediaTypeHelper.getTitle(media.name), media.name, "video", false, 0, false, localFilePath);
            // The icon id is set before the database insert, which runs asynchronously with the
            // new style object.
            style.setIconId("1");
            CallDatabaseHelper.getInstance(getContext()).executeAsync(new Runnable() {
                @Override
                public void run() {
                    CallDatabaseHelper.getInstance(getContext()).insertStyle(style);
                }
            });
        } else if (!style.isOnline()) {
            if (style.isVideo()) {
                mediaDownloaded = IncomingVideoFiles.isDownloaded(getContext(), style.getSourceName());
            } else if (style.isVideoPlugin()) {
                // Plugin video styles are treated as always present, so refreshUi goes straight to
                // the preview.
                mediaDownloaded = true;
            }
        }
        iconId = style.getIconId();
        // Target size for the answer and reject icon images, in pixels for the current screen
        // density.
        iconWidth = getResources().getDimensionPixelSize(R.dimen.icon_width_160_dp);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.icon_height_160_dp);
        Logger.d(TAG, "initDatas initDatas: " + style);
    }

    /**
     * Looks up every view in the inflated layout; all later methods assume these are non-null.
     */
    private void bindViews() {

        shadowLayout = rootView.findViewById(R.id.shadow);
        defaultPic = rootView.findViewById(R.id.mDefaultPic);
        container = rootView.findViewById(R.id.container);
        progressBar = rootView.findViewById(R.id.progressBar);
        downloadContainer = rootView.findViewById(R.id.download_container);
        gifView = rootView.findViewById(R.id.gifContainer);
        videoView = rootView.findViewById(R.id.video_container);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
        avatarView = rootView.findViewById(R.id.avastar);
        acceptButton = rootView.findViewById(R.id.accept_btn);
        backButton = rootView.findViewById(R.id.btnBack);
        rejectButton = rootView.findViewById(R.id.reject_btn);
        phoneText = rootView.findViewById(R.id.phoneNumber);
        nameText = rootView.findViewById(R.id.contractName);
        applyText = rootView.findViewById(R.id.tvApply);
        unlockText = rootView.findViewById(R.id.tvUnlock);
        applyButton = rootView.findViewById(R.id.btnApply);
        unlockButton = rootView.findViewById(R.id.btnUnlock);
        editButton = rootView.findViewById(R.id.btnEdit);
        // Plugin callers get no edit button; trackAction also skips edit mode for them.
        editButton.setVisibility(isPluginSource() ? View.GONE : View.VISIBLE);
        editLayout = rootView.findViewById(R.id.rl_edit);
        closeButton = rootView.findViewById(R.id.btnClose);
        doneButton = rootView.findViewById(R.id.btnDone);
        iconList = rootView.findViewById(R.id.rv_icon);
        guideLayout = rootView.findViewById(R.id.rl_guide);
        guideEditImage = rootView.findViewById(R.id.iv_guide_edit);
        guideArrowImage = rootView.findViewById(R.id.iv_guide_arrow);
        guideIconImage = rootView.findViewById(R.id.iv_guide_icon);
    }

    /**
     * Rebuilds the preview from style and config. fromCreate is true only from onCreateView, so
     * the lock and try dialogs appear when the screen opens and not again on refresh broadcasts.
     */
    private void refreshUi(boolean fromCreate) {

        boolean isResourceAvailable = false;
        applyThemeColors();
        if (fromCreate) {
            // A locked style with days left sets the unlock button text; zero days left means it
            // has just unlocked, so the dialog shows the unlocked message.
            if (CallLockUtils.isLocked(style)) {
                int lockedDays = style.getLockedDays();
                if (lockedDays > 0) {
                    unlockText.setText(String.format(getResources().getString(R.string.unlock_button), lockedDays));
                }
                showUnlockDialog(lockedDays == 0);
            } else if (!IncomingCallWindow.getInstance(getContext()).isEnabled() && !isPluginSource()) {
                showTryDialog();
            }
        }
        // Both buttons are hidden here; showPreview shows the apply or unlock button again once
        // the media is ready.
        hideUnlockButtons();

        // Default name and number strings are used unless the config has non-empty values.
        String callName = getString(R.string.call_name);
        String callPhone = getString(R.string.call_phone);
        if (config != null) {
            if (!TextUtils.isEmpty(config.getNickname())) {
                callName = config.getNickname();
            }
            if (!TextUtils.isEmpty(config.getPhoneNumber())) {
                callPhone = config.getPhoneNumber();
            }
        }
        nameText.setText(callName);
        phoneText.setText(callPhone);

        // Placeholders below are decoded at half screen size, e.g. 540 x 960 on a 1080 x 1920
        // screen.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        // GIF file not on disk yet: the remote background is shown as a placeholder and the GIF
        // download drives the progress bar; the buttons stay disabled meanwhile.
        if (style.isGif() && !FileDownloader.hasGifFile(getContext(), style.getTitle())) {
            progressBar.setVisibility(View.VISIBLE);
            defaultPic.setVisibility(View.VISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            setButtonsEnabled(false);
            Glide.with(this)
                    .load(UrlProvider.getBackgroundUrl(getContext(), style.getSourceName()))
                    .centerCrop()
                    .override(w / 2, h / 2)
                    .into(defaultPic);
            String url = UrlProvider.getGifUrl(getContext(), style.getSourceName());
            FileDownloader.downloadGif(getContext(), url, style.getTitle(), progressBar, shadowLayout);
        } else if (style.isVideo() && style.isOnline() && !FileDownloader.hasVideoFile(getContext(), style.getTitle())) {
            progressBar.setVisibility(View.VISIBLE);
            defaultPic.setVisibility(View.VISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            setButtonsEnabled(false);
            Glide.with(this)
                    .load(UrlProvider.getBackgroundUrl(getContext(), style.getSourceName()))
                    .centerCrop()
                    .override(w / 2, h / 2)
                    .into(defaultPic);
            String url = UrlProvider.getVideoUrl(getContext(), style.getSourceName());
            FileDownloader.downloadVideo(getContext(), url, style.getTitle(), progressBar, shadowLayout);
        } else if (style.isVideo() && !style.isOnline() && !mediaDownloaded) {
            progressBar.setVisibility(View.VISIBLE);
            defaultPic.setVisibility(View.VISIBLE);
            downloadContainer.setVisibility(View.VISIBLE);
            setButtonsEnabled(false);
            shadowLayout.setVisibility(View.VISIBLE);
            loadVideoFromMedia();
        } else {
            // Media already available, so the apply button and guide can show right away.
            showPreview();
        }

        if (style.isGif()) {
            // If the file cannot be decoded, the IOException is printed and gifView stays as it
            // was.
            GifDrawable gifDrawable = null;
            try {
                File file = FileDownloader.findGifFile(getContext(), style.getTitle());
                gifDrawable = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gifDrawable != null) {
                gifView.setBackground(gifDrawable);
                gifView.setVisibility(View.VISIBLE);
            }
            nativeContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
        } else if (style.isVideo() || style.isVideoPlugin()) {

            // Online videos play from their download path only once the file exists; offline ones
            // play from style's path once mediaDownloaded is set.
            if (style.isOnline()) {
                File videoFile = FileDownloader.videoFile(getContext(), style.getTitle());
                if (videoFile.exists()) {
                    playVideo(videoFile.getPath());
                }

            } else if (mediaDownloaded) {
                playVideo(style.getPath());
            }
            gifView.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.GONE);
        } else {
            // Native styles draw their animation inside nativeContainer, which is cleared first
            // because refreshUi can run more than once.
            if (CallViewStyleEnum.isMoveStyle(style)) {
                nativeContainer.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                LedGridPanel ledGridPanel = new LedGridPanel(getContext());
                View panel = ledGridPanel.getView();
                nativeContainer.addView(panel, params);
            } else if (CallViewStyleEnum.isTechnologyStyle(style)) {
                nativeContainer.removeAllViews();
                View view = View.inflate(getContext(), R.layout.technology, nativeContainer);
                // The technology layout draws its own centre graphic, so the avatar is hidden.
                avatarView.setVisibility(View.INVISIBLE);
                TechnologicalAnimationView technologicalAnimationView = view.findViewById(R.id.animation_view);
                technologicalAnimationView.startAnim();
            } else {
                // The particle drawable is looked up by name from the title, e.g. title "Star"
                // resolves to the resource named icon_star.
                int resource = AppUtils.getResId("icon_" + style.getTitle().toLowerCase(), R.drawable.class);
                // The previous particle layout is stopped before replacement, since refresh
                // broadcasts rebuild it.
                if (spurtLayout != null) {
                    spurtLayout.stopAnim();
                    spurtLayout.removeAllViews();
                    spurtLayout = null;
                }
                spurtLayout = new SpurtAnimLayout(getContext(), resource);
                spurtLayout.setBackgroundColor(getResources().getColor(R.color.background_black));
                nativeContainer.removeAllViews();
                nativeContainer.addView(spurtLayout);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                spurtLayout.setLayoutParams(layoutParams);
                spurtLayout.startAnim();
            }
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.VISIBLE);
        }

        // Starts the answer button's animation; enterEditMode clears it and exitEditMode starts it
        // again.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.phone_answer_anim);
        acceptButton.startAnimation(animation);

        // A remote avatar id takes precedence over a local resource id; if neither yields an
        // image, the default avatar is used.
        if (config != null) {
            if (!TextUtils.isEmpty(config.getAvatarId())) {
                Glide.with(this)
                        .load(UrlProvider.getAvatarIconUrl(getContext(), config.getAvatarId()))
                        .centerCrop()
                        .into(avatarView);
                isResourceAvailable = true;
            } else if (config.getLocalAvatarResId() != 0) {
                // A bad resource id must not break the preview, so lookup failures are printed and
                // the default avatar is used.
                try {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), config.getLocalAvatarResId());
                    if (drawable != null) {
                        avatarView.setImageDrawable(drawable);
                        isResourceAvailable = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isResourceAvailable) {
            avatarView.setImageResource(R.drawable.acb_phone_default_caller_avatar);
        }
    }

    /**
     * Wires every button; the accept, reject and edit buttons all open edit mode through
     * trackAction.
     */
    private void bindListeners() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyIcon(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isActivityFinished(getActivity())) {
                    getActivity().onBackPressed();
                }
            }
        });
        // switch info layout
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the overlay controls, but not in edit mode or while the progress bar
                // shows.
                if (!inEditMode && progressBar.getVisibility() != View.VISIBLE) {
                    if (backButton.getVisibility() == View.VISIBLE) {
                        backButton.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                    }
                    // Only once the GIF for this title is stored and no download for the source is
                    // running, the apply or unlock button toggles too, and the back button is set
                    // to match it.
                    if (FileDownloader.hasGifFile(getContext(), style.getTitle()) && !FileDownloader.isDownloading(style.getSourceName())) {
                        // Same lock test as showUnlockButton: a style that is not initially
                        // locked, or has no days left, uses the apply button.
                        if (!style.isInitLocked() || style.getLockedDays() <= 0) {
                            if (applyButton.getVisibility() == View.VISIBLE) {
                                applyButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                            } else {
                                applyButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (unlockButton.getVisibility() == View.VISIBLE) {
                                unlockButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.GONE);
                            } else {
                                unlockButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("ANSWER_CLICK_PV");
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("REFUSE_CLICK_PV");
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("EDIT_CLICK_PV");
            }
        });
        // Commits the chosen icon: it is set on the in-memory style, saved in the database off the
        // main thread by source name, and broadcast with sourceName and iconId extras so other
        // screens update.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.recordEvent("DONE_CLICK_PV");
                style.setIconId(iconId);
                exitEditMode();

                CallDatabaseHelper.getInstance(getContext()).executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        CallDatabaseHelper.getInstance(getContext()).saveStyleIconId(style.getSourceName(), iconId);
                    }
                });

                Intent intent = new Intent("cn.daltedex.colibrow.incomingcall.icon.update");
                intent.putExtra("sourceName", style.getSourceName());
                intent.putExtra("iconId", iconId);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.recordEvent("CLOSE_CLICK_PV");
                // Discards the pick by reloading the style's stored icon id before leaving edit
                // mode.
                iconId = style.getIconId();
                showIcon(IconRepository.findIcon(getContext().getApplicationContext(), icons, iconId));
                exitEditMode();
            }
        });
    }

    /**
     * isClick tells a button press apart from an auto-apply, for analytics only. When the switcher
     * shows its install dialog, nothing is applied.
     */
    private void applyIcon(boolean isClick) {

        // A finishing activity ends the call here; the install dialog check comes first so nothing
        // is applied while it is open.
        if (!AppUtils.isActivityFinished(getActivity())) {
            Activity activity = getActivity();
            if (switcher.showInstallDialog(activity)) {
                hideSystemUi();
            } else {
                // Marks the button as applied, then saves title, source name, type, online flag
                // and package name as the current style.
                updateApplyButton(true);
                switcher.setCallStyle(style.getTitle());
                prefs.setCurrentStyle(style.getSourceName());
                prefs.setCurrentStyleType(style.getType());
                prefs.setCurrentStyleOnline(style.isOnline());
                prefs.setCurrentStylePackageName(style.getPackageName());
                if (isClick) {
                    analytics.recordEvent("Apply_Click_Pv", style.getType());
                } else {
                    analytics.recordEvent("Apply_Auto_PV", style.getType());
                }
                Map<String, Object> map = new HashMap<>();
                map.put("from", fromSource);
                map.put("type", style.getType());
                map.put("sourceName", style.getSourceName());
                map.put("isClick", isClick);
                analytics.recordEvent("APPLY_RESULT", map);

                // The switcher is enabled and a switch broadcast is sent, so applying also turns
                // the call window on.
                switcher.setEnabled(true);
                Intent intent = new Intent("cn.daltedex.colibrow.incomingcall.switch");
                activity.sendBroadcast(intent);
                Context appContext = activity.getApplicationContext();
                // permissions are requested in onResume when the ad was shown
                needPermissionRequest = AdManager.showAd(appContext);
                ToastCompat.makeText(appContext, appContext.getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
                if (!needPermissionRequest) {
                    requestPermissions();
                }
            }
        }
    }

    /**
     * Logs the tapped control and opens edit mode, except for plugin callers.
     */
    private void trackAction(String action) {
        analytics.recordEvent(action);
        if (!isPluginSource()) enterEditMode();
    }

    /**
     * Loads every icon, shows the current one on the buttons, and sets up a horizontal list whose
     * taps change only the working iconId until done.
     */
    private void initIconList() {

        icons = IconRepository.allIcons(getContext().getApplicationContext());
        showIcon(IconRepository.findIcon(getContext().getApplicationContext(), icons, iconId));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconList.setLayoutManager(layoutManager);
        adapter = new IconListAdapter(getContext(), icons, iconId);
        iconList.setAdapter(adapter);
        adapter.setOnIconClickListener(new IconListAdapter.OnIconClickListener() {
            @Override
            public void onIconClick(int position) {
                // The pick is kept in memory only; done saves it, while close and back discard it.
                iconId = icons.get(position).getId();
                selectedIcon = icons.get(position);
                showIcon(selectedIcon);
                analytics.recordEvent("CHOOSE_ICON_CLICK_PV");
                Map<String, Object> map = new HashMap<>();
                map.put("iconId", iconId);
                analytics.recordEvent("CHOOSE_ICON_CLICK_PV_V2", map);
            }
        });
    }

    /**
     * A null icon, e.g. an id not found in the list, leaves the buttons as they are.
     */
    private void showIcon(Icon icon) {

        if (icon != null) {
            // Falls back to the dimension resources if the size has not been set yet.
            if (iconWidth == 0 || iconHeight == 0) {
                iconWidth = getResources().getDimensionPixelSize(R.dimen.icon_width_160_dp);
                iconHeight = getResources().getDimensionPixelSize(R.dimen.icon_height_160_dp);
            }
            if (getContext() != null) {

                IconImageUtils.loadIcons(getContext(), icon, acceptButton, rejectButton, iconWidth, iconHeight);
            }
        }
    }

    /**
     * Applies the button and progress colours supplied by the call window's style config; a value
     * of 0, or -1 for the background, counts as not set and keeps the layout default.
     */
    private void applyThemeColors() {

        if (getContext() != null) {
            CallShowStyleConfig styleConfig = IncomingCallWindow.getInstance(getContext()).getCallStatusListener();
            if (styleConfig != null) {
                ButtonTheme buttonTheme = styleConfig.getApplyButtonTheme();
                if (buttonTheme != null) {
                    String buttonText = buttonTheme.getText();
                    int textColor = buttonTheme.getTextColor();
                    int backgroundRes = buttonTheme.getBackgroundRes();
                    if (this.applyText != null) {
                        if (!TextUtils.isEmpty(buttonText)) {
                            this.applyText.setText(buttonText);
                        }
                        if (textColor != 0) {
                            this.applyText.setTextColor(textColor);
                        }
                    }
                    if (applyButton != null) {
                        if (backgroundRes != -1 && backgroundRes != 0) {
                            applyButton.setBackgroundResource(backgroundRes);
                        }
                    }
                }
                ProgressStyle progressStyle = styleConfig.getProgressStyle();
                if (progressBar != null && progressStyle != null) {
                    int bgColor = progressStyle.getBackgroundColor();
                    int progressColor = progressStyle.getProgressColor();
                    if (bgColor != 0) {
                        progressBar.setBackgroundColor(bgColor);
                    }
                    if (progressColor != 0) {
                        progressBar.setProgressColor(progressColor);
                    }
                }
            }
        }
    }

    /**
     * Switches from the loading state to the ready state; it is called from refreshUi and from a
     * finished video copy.
     */
    private void showPreview() {

        showUnlockButton();
        progressBar.setVisibility(View.GONE);
        downloadContainer.setVisibility(View.GONE);
        setButtonsEnabled(true);
        // The button shows as applied when the switcher's current style title equals this style's
        // title.
        updateApplyButton(switcher.getCallStyle().equals(style.getTitle()));
        defaultPic.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        // The first-run guide appears only for non-video styles or the Christmas style, never for
        // plugin callers or over a dialog, and the preference makes it show once.
        if (!style.isVideo() || CallViewStyleEnum.isChristmasStyle(style)) {
            if (!isPluginSource() && !hasDialogShowing() && !prefs.isGuideShown()) {
                showGuide();
                analytics.recordEvent("GUIDE_SHOW_PV");
                prefs.setGuideShown(true);
            }
        }
        // Auto-apply in onCreateView checks this flag.
        previewReady = true;
    }

    /**
     * Shows the applied or not-applied look of the apply button; it does not change the applied
     * style.
     */
    private void updateApplyButton(boolean applied) {
        if (applied) {
            applyText.setText(getString(R.string.apply_success));
            applyText.setTextColor(getResources().getColor(R.color.applied_button_text_color));
            applyButton.setBackgroundResource(R.drawable.button_unlock);
        } else {
            applyText.setText(getString(R.string.apply));
            applyText.setTextColor(getResources().getColor(R.color.apply_button_text_color));
            applyButton.setBackgroundResource(R.drawable.button_download);
        }
    }

    /**
     * The buttons are disabled while media loads so edit mode cannot open before the preview
     * exists.
     */
    private void setButtonsEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        acceptButton.setEnabled(enabled);
        rejectButton.setEnabled(enabled);
    }

    /**
     * Plays the file in the looping preview; an empty path does nothing, and setup exceptions are
     * printed rather than thrown.
     */
    private void playVideo(String localFilePath) {

        if (!TextUtils.isEmpty(localFilePath)) {
            videoView.setVisibility(View.VISIBLE);
            try {
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {


                        // The view keeps its background until the first frame renders, then turns
                        // transparent so the black placeholder hides startup.
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                return true;
                            }
                        });
                        mp.setLooping(true);
                    }
                });
                Uri uri = Uri.parse(localFilePath);
                videoView.setVideoURI(uri);
                videoView.requestFocus();
                videoView.start();
                // The success event is logged once start is called, before the player reports it
                // is prepared.
                analytics.recordEvent("Video_Preview_Success_PV");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the picked video into app storage, using the callbacks for the thumbnail, progress,
     * and the switch to the preview; each UI step is skipped if the activity is finishing.
     */
    private void loadVideoFromMedia() {

        mediaDownloaded = false;
        videoView.setVisibility(View.GONE);
        if (media != null && getContext() != null) {
            IncomingVideoFiles.startCopy(getContext(), media, new IncomingVideoFiles.CopyCallback() {
                @Override
                public void onThumbnail(Bitmap bitmap) {

                    if (AppUtils.isActivityFinished(getActivity())) return;
                    if (bitmap != null) {
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        int w = displayMetrics.widthPixels;
                        int h = displayMetrics.heightPixels;
                        // The thumbnail is scaled to half screen size and kept so edit mode can
                        // reuse it.
                        bitmap = Bitmap.createScaledBitmap(bitmap, w / 2, h / 2, true);
                        defaultPic.setImageBitmap(bitmap);
                        cachedBitmap = bitmap;
                    }
                }

                @Override
                public void onProgress(long progress) {

                    if (!AppUtils.isActivityFinished(getActivity())) {
                        // Percentage of the media size in kilobytes, e.g. 500 reported against a
                        // size of 2,048,000 bytes (2000 KB) gives 25.
                        float p = progress * 1.0f / (media.size / 1024) * 100;
                        progressBar.setProgressWithoutAnim(p);
                    }
                }

                @Override
                public void onSuccess(String localPath) {

                    if (!AppUtils.isActivityFinished(getActivity())) {
                        mediaDownloaded = true;
                        // The style now points at the copy, so later exitEditMode and refresh
                        // calls play the local file; the broadcast tells other screens a new video
                        // exists.
                        style.setPath(localPath);
                        showPreview();
                        playVideo(localPath);
                        Intent intent = new Intent("cn.daltedex.colibrow.incomingcall.video.refresh");
                        getActivity().sendBroadcast(intent);
                    }
                    // The result event is logged even when the activity has finished.
                    analytics.recordEvent("UPLOAD_VIDEO_RESULT", "success");
                }

                @Override
                public void onFailed() {

                    if (!AppUtils.isActivityFinished(getActivity())) {
                        mediaDownloaded = false;
                    }
                    analytics.recordEvent("UPLOAD_VIDEO_RESULT", "failed");
                }
            });
        }
    }

    /**
     * The receiver is registered on the activity only when attached, and onDestroyView unregisters
     * it from the activity.
     */
    private void registerRefreshReceiver() {

        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.daltedex.colibrow.incomingcall.refresh");
        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * justUnlocked picks between the just-unlocked and still-locked messages. Each message has its
     * own per-style flag, set before showing, so each appears at most once per style.
     */
    private void showUnlockDialog(boolean justUnlocked) {
        if (AppUtils.isActivityFinished(getActivity()) || AppUtils.isShowing(unlockDialog)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        if (justUnlocked) {
            if (CallLockUtils.isSecondFlagSet(style)) {
                return;
            }
            CallLockUtils.setSecondFlag(style);
            int lastUnlockedDays = CallViewStyleEnum.getLastUnlockDays();
            String dialogMessage;
            // Integer.MAX_VALUE from getLastUnlockDays selects the last-unlock message instead of
            // the day-count message.
            if (lastUnlockedDays == Integer.MAX_VALUE) {
                dialogMessage = getResources().getString(R.string.unlock_last_dialog);
            } else {
                dialogMessage = String.format(getResources().getString(R.string.unlock_done_dialog), lastUnlockedDays);
            }
            builder.setMessage(dialogMessage);
        } else {
            if (CallLockUtils.isFirstFlagSet(style)) {
                return;
            }
            CallLockUtils.setFirstFlag(style);
            builder.setMessage(String.format(getResources().getString(R.string.unlock_dialog), style.getLockedDays()));
        }
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        unlockDialog = builder.create();
        unlockDialog.setCanceledOnTouchOutside(false);
        // AlertDialog buttons exist only after show(), so styling follows it; exceptions from
        // showing or styling are printed and dropped.
        try {
            unlockDialog.show();
            unlockDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background));
            unlockDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_no));
            unlockDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_yes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers to turn on the call window; okay enables the switcher and sends the same switch
     * broadcast that applyIcon sends.
     */
    private void showTryDialog() {
        if (AppUtils.isActivityFinished(getActivity()) || AppUtils.isShowing(tryDialog)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setMessage(getResources().getString(R.string.try_new_call_show));
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switcher.setEnabled(true);
                Intent intent = new Intent("cn.daltedex.colibrow.incomingcall.switch");
                getActivity().sendBroadcast(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        tryDialog = builder.create();
        tryDialog.setCanceledOnTouchOutside(false);
        try {
            tryDialog.show();
            tryDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background));
            tryDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_no));
            tryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_yes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to keep the guide and auto-apply from appearing over a dialog.
     */
    private boolean hasDialogShowing() {
        return AppUtils.isShowing(permissionDialog) || AppUtils.isShowing(unlockDialog) || AppUtils.isShowing(tryDialog);
    }

    private void dismissDialogs() {
        AppUtils.dismiss(permissionDialog);
        AppUtils.dismiss(unlockDialog);
        AppUtils.dismiss(tryDialog);
    }

    /**
     * A style that is initially locked with days left shows the unlock button; every other style
     * shows apply.
     */
    private void showUnlockButton() {
        if (!style.isInitLocked() || style.getLockedDays() <= 0) {
            applyButton.setVisibility(View.VISIBLE);
        } else {
            unlockButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideUnlockButtons() {
        unlockButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
    }

    /**
     * Edit mode hides the live preview and the back and edit buttons, shows a still background
     * behind the icon strip, and highlights the working icon.
     */
    private void enterEditMode() {

        analytics.recordEvent("CALL_PREVIEW_EDIT_PV");
        inEditMode = true;
        editLayout.setVisibility(View.VISIBLE);
        defaultPic.setVisibility(View.VISIBLE);
        // Local videos use their own thumbnail, from the cache or loaded from the file; other
        // styles load the remote background, so a running thumbnail task is cancelled.
        if (style.isVideo() && !style.isOnline()) {
            if (cachedBitmap == null) {
                loadThumbnail(defaultPic, style.getPath());
            } else {
                defaultPic.setImageBitmap(cachedBitmap);
            }
        } else {
            cancelThumbnailTask();
            Glide.with(this)
                    .load(UrlProvider.getBackgroundUrl(getContext(), style.getSourceName()))
                    .centerCrop()
                    .into(defaultPic);
        }
        adapter.setSelectedId(iconId);
        adapter.notifyDataSetChanged();
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        acceptButton.clearAnimation();
        videoView.setVisibility(View.GONE);
        gifView.setVisibility(View.GONE);
        nativeContainer.setVisibility(View.GONE);
    }

    /**
     * Leaves edit mode and shows the container that matches the style again, restarting the video
     * when it had stopped.
     */
    private void exitEditMode() {

        inEditMode = false;
        editLayout.setVisibility(View.GONE);
        defaultPic.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.phone_answer_anim);
        acceptButton.startAnimation(animation);
        if (style.isGif()) {
            gifView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.GONE);
        } else if (style.isVideo() || style.isVideoPlugin()) {
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            nativeContainer.setVisibility(View.GONE);
            if ((videoView != null) && (!videoView.isPlaying())) {
                videoView.start();
            }
        } else {
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the overlay that explains icon editing; a tap on it hides it. The guide icon is
     * decoded at the 320 x 130 dp guide size to limit memory.
     */
    private void showGuide() {

        guideShowing = true;
        guideEditImage.setImageDrawable(getResources().getDrawable(R.drawable.guide_edit));
        guideArrowImage.setBackground(getResources().getDrawable(R.drawable.guide_arrow));
        int w = getResources().getDimensionPixelSize(R.dimen.icon_guide_width_320_dp);
        int h = getResources().getDimensionPixelSize(R.dimen.icon_guide_height_130_dp);
        Bitmap bitmap = IconImageUtils.decodeSampledBitmap(getResources(), R.drawable.guide_icon, w, h);
        guideIconImage.setImageBitmap(bitmap);
        guideLayout.setVisibility(View.VISIBLE);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                guideShowing = false;
            }
        });
    }

    /**
     * Handles the refresh action while the fragment is attached, rebuilding the preview without
     * the lock or try dialogs.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if ("cn.daltedex.colibrow.incomingcall.refresh".equals(action) && !AppUtils.isActivityFinished(getActivity()) && isAdded()) {
                    refreshUi(false);
                }
            }
        }
    }

    /**
     * Loads a half-screen thumbnail of the local video into target and caches the result for later
     * edit-mode entries.
     */
    public void loadThumbnail(ImageView target, String localFilePath) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        // An AsyncTask can only run once, so a finished task is replaced. A running one is
        // cancelled first. A pending task is reused.
        if (thumbnailTask == null || thumbnailTask.getStatus() == AsyncTask.Status.FINISHED) {
            thumbnailTask = new BitmapLoadTask(target, w / 2, h / 2);
        } else if (thumbnailTask.getStatus() == AsyncTask.Status.RUNNING) {
            thumbnailTask.cancel(true);
            thumbnailTask = new BitmapLoadTask(target, w / 2, h / 2);
        }

        // The listener is replaced on each call; the loaded bitmap becomes cachedBitmap, which
        // onDestroyView recycles.
        thumbnailTask.setOnBitmapLoadedListener(new BitmapLoadTask.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                cachedBitmap = bitmap;
            }
        });
        thumbnailTask.execute(localFilePath);
    }

    /**
     * Only a running task is cancelled; a pending or finished one is left alone.
     */
    public void cancelThumbnailTask() {

        if (thumbnailTask != null && thumbnailTask.getStatus() == AsyncTask.Status.RUNNING) {
            thumbnailTask.cancel(true);
        }
    }

    /**
     * These three permissions are what the call screen asks for; the always-failed dialog names
     * them as the phone and contacts groups.
     */
    private String[] getPermissions() {

        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    }

    /**
     * Plugin callers are never asked; everyone else is asked with code 1002, which
     * onRequestPermissionsResult matches.
     */
    private void requestPermissions() {
        if (!isPluginSource()) {
            PermissionUtils.requestPermissions(getActivity(), 1002, getPermissions());
        }
    }

    /**
     * alwaysFailed means the system will no longer show its prompt, so the action opens app
     * settings; otherwise the action closes the dialog and asks again. The dialog cannot be
     * cancelled with back, and its cancel button reapplies immersive mode.
     */
    private void showPermissionDialog(final boolean alwaysFailed) {
        if (AppUtils.isActivityFinished(getActivity()) || AppUtils.isShowing(permissionDialog)) {
            return;
        }
        permissionDialog = new PermissionDialog(getContext());
        permissionDialog.setActionText(R.string.permission_setting_action);
        if (alwaysFailed) {
            permissionDialog.setMessage(R.string.message_permission_always_failed);
            String deniedPermissions = getString(R.string.permission_phone) + ", " + getString(R.string.permission_contacts);
            permissionDialog.setDetail(deniedPermissions);
        } else {
            permissionDialog.setMessage(R.string.message_permission_rationale);
        }
        permissionDialog.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alwaysFailed) {
                    openAppSettings();
                } else {
                    permissionDialog.cancel();
                    requestPermissions();
                }
            }
        });
        permissionDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.cancel();
                hideSystemUi();
            }
        });
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Opens this app's system settings page with code 2001, and only if some activity can handle
     * the intent.
     */
    private void openAppSettings() {
        Activity context = getActivity();
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivityForResult(intent, 2001);
            }
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode on KitKat and later, laying
     * content out behind them.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getActivity() != null && getActivity().getWindow() != null) {
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The literal comes first, so a null fromSource simply yields false.
     */
    private boolean isPluginSource() {
        return "plugin_pkg".equals(fromSource);
    }
}
