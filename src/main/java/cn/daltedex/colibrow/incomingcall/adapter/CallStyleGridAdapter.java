/*
 * Binds a list of call styles into grid cells, each a preview of an incoming-call screen sized to
 * half the display's width and height. The constructor calls initSelection, which can put the
 * current video style at index 0 of the caller's list and then stores the index of the style whose
 * title equals the current style. getView reuses a GridViewHolder kept in the item view's tag. It
 * logs an item-show event, fills the caller name, number, avatar, tags and buttons, and picks the
 * preview content. Clicks reach the OnStyleSelectListener with the holder's latest position. Only
 * one SpurtAnimLayout exists at a time, and releaseSpurtLayout stops it.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.callback.CallShowStyleConfig;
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
import cn.daltedex.colibrow.incomingcall.view.DiyLayout;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;
import cn.daltedex.colibrow.incomingcall.view.IncomingGridView;
import cn.daltedex.colibrow.incomingcall.view.LedGridPanel;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;
import cn.daltedex.colibrow.incomingcall.view.TechnologicalAnimationView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Grid adapter for incoming-call styles. It marks the item whose title matches the current style
 * as selected. Only the selected cell runs an animation or GIF; video cells and unselected cells
 * show a still picture.
 */
public class CallStyleGridAdapter extends BaseAdapter {


    /**
     * Implemented by the hosting screen. Both callbacks are made only while a listener is set.
     */
    public interface OnStyleSelectListener {
        /**
         * Receives the position bound to the clicked cell. isVideo is false when the style at that
         * position is null.
         */
        void onStyleSelected(int position, boolean isVideo);

        /**
         * Called on every bind that leaves the lock layout visible, before the adapter sets the
         * lock drawable and label. An image the listener puts on lockIcon is therefore replaced
         * right after.
         */
        void onLockViewsShown(ImageView lockCircle, ImageView lockIcon);
    }

    private OnStyleSelectListener listener;

    private LayoutInflater inflater;
    private List<CallViewStyleEnum> styles;
    private Context context;
    private CallShowPrefs prefs;

    /**
     * Index into styles of the current style, or -1 when no title matches. Only initSelection sets
     * it.
     */
    private int selectedPosition = -1;

    /**
     * A value of 0 or below makes createViewHolder inflate the default grid item layout.
     */
    private int layoutResId = 0;

    /**
     * Display width in pixels, read once in the constructor. Previews and their loaded pictures
     * use half of it.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * The single animation layout for the selected spurt-style cell. A new bind stops and drops
     * the previous one before creating another, and releaseSpurtLayout clears it.
     */
    private SpurtAnimLayout spurtLayout;
    /**
     * Pixel size for the accept and reject icons drawn in each preview.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Supplies the tag and lock label texts. When it is null, the layout's own texts stay.
     */
    private CallShowStyleConfig textConfig;

    /**
     * Loaded once here. Each bind looks up its style's icon in this list by id instead of
     * reloading it.
     */
    private List<Icon> icons;

    public void setListener(OnStyleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * initSelection reads prefs, context and styles, so those fields must be assigned before it is
     * called.
     */
    public CallStyleGridAdapter(Context context, List<CallViewStyleEnum> styles) {
        textConfig = IncomingCallWindow.getInstance(context).getCallStatusListener();
        prefs = CallShowPrefs.getInstance(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.styles = styles;
        initSelection();
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        icons = IconRepository.allIcons(context.getApplicationContext());
        iconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.icon_width_70_dp);
        iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.icon_height_70_dp);
    }

    @Override
    public int getCount() {
        // A null style list gives an empty grid rather than an exception.
        return styles != null ? styles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one cell's child views, stored as the item view's tag so a recycled cell needs no new
     * lookups. position is rewritten on every bind, so the click handler reads the style the cell
     * shows now.
     */
    class GridViewHolder {

        void setPosition(int position) {
            this.position = position;
        }

        View itemView;
        GifImageView gifView;
        RelativeLayout container;
        DiyLayout nativeContainer;
        ImageView picHolder;
        ImageView avatar;
        RelativeLayout unlockLayout;
        ImageView lockCircle;
        ImageView lockIcon;
        TextView videoTag;
        TextView newTag;
        View gpTag;

        ImageView acceptBtn;
        ImageView rejectBtn;
        TextView phoneNumber;
        TextView contractName;


        int position;

        /**
         * The cell's own picture load, so a recycled cell can stop loading a frame for a style it
         * no longer shows.
         */
        private BitmapLoadTask loadTask;

        /**
         * An AsyncTask can execute only once, so a finished task is replaced. A running one is
         * cancelled and replaced so its late result doesn't land on the recycled picture. Targets
         * are half the screen in each direction.
         */
        public void loadPicture(String path) {
            if ((loadTask == null) || ((loadTask.getStatus() == AsyncTask.Status.FINISHED))) {
                loadTask = new BitmapLoadTask(picHolder, screenWidth / 2, screenHeight / 2);
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = new BitmapLoadTask(picHolder, screenWidth / 2, screenHeight / 2);
            }
            loadTask.execute(path);
        }

        /**
         * Only a running task is cancelled, with interruption allowed. Otherwise nothing happens.
         */
        public void cancelLoad() {
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
        }

    }

    /**
     * The click handler is attached once at inflation. It finds the holder through the tag, so it
     * stays correct for every later position the cell is bound to.
     */
    private GridViewHolder createViewHolder(ViewGroup parent) {
        GridViewHolder holder = new GridViewHolder();
        int resId = layoutResId <= 0 ? R.layout.gridview_img_layout : layoutResId;
        View view = inflater.inflate(resId, parent, false);
        holder.itemView = view;
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click does nothing at all, including the log line.
                if (listener != null) {
                    GridViewHolder holder = (GridViewHolder) v.getTag();
                    if (!AppUtils.isOutOfBounds(styles, holder.position)) {
                        CallViewStyleEnum style = styles.get(holder.position);
                        boolean video = style != null && style.isVideo();
                        listener.onStyleSelected(holder.position, video);
                        if(style != null) {
                            CallShowPrefs.getInstance(context).markStyleClicked(style.getTitle());
                        }
                    }

                    // The style was just marked clicked, so a rebind hides its NEW tag. The
                    // refresh is skipped when the tag was already hidden.
                    if (holder.newTag.getVisibility() == View.VISIBLE) {
                        notifyDataSetChanged();
                    }

                    Logger.d("vz-CallStyleGridviewAdapter", "position " + holder.position);
                }
            }
        });
        holder.gifView = view.findViewById(R.id.gifContainer);
        holder.container = view.findViewById(R.id.container);
        // Fixed preview size: on a 1080x1920 display each container is 540x960 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenHeight / 2);
        holder.container.setLayoutParams(layoutParams);
        holder.nativeContainer = view.findViewById(R.id.nativeContainer);
        holder.picHolder = view.findViewById(R.id.pic_holder);
        holder.avatar = view.findViewById(R.id.avastar);
        holder.unlockLayout = view.findViewById(R.id.unlock_layout);
        holder.lockCircle = view.findViewById(R.id.lock_circle);
        holder.lockIcon = view.findViewById(R.id.lock_icon);
        holder.videoTag = view.findViewById(R.id.video_tag);
        holder.newTag = view.findViewById(R.id.new_tag);
        holder.gpTag = view.findViewById(R.id.gp_tag);
        // Custom tag texts are applied once per inflated cell, not on each bind.
        if (textConfig != null) {
            AppUtils.setText(holder.videoTag, textConfig.getVideoTagText());
            AppUtils.setText(holder.newTag, textConfig.getNewTagText());
        }
        holder.phoneNumber = view.findViewById(R.id.phoneNumber);
        holder.contractName = view.findViewById(R.id.contractName);
        holder.acceptBtn = view.findViewById(R.id.accept_btn);
        holder.rejectBtn = view.findViewById(R.id.reject_btn);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = createViewHolder(parent);
            convertView = holder.itemView;
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Set before the bounds and skip checks, so a click always reads the position of the
        // latest bind.
        holder.setPosition(position);

        // The cast requires this adapter to be attached to an IncomingGridView. While its
        // skipBinding flag is set, cells are returned with whatever content they already had.
        IncomingGridView incomingGridView = (IncomingGridView) parent;

        if (!AppUtils.isOutOfBounds(styles, position) && !incomingGridView.skipBinding) {
            boolean selected = selectedPosition == position;
            CallViewStyleEnum style = styles.get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("title", style.getTitle());
            params.put("sourceName", style.getSourceName());
            params.put("type", style.getType());
            params.put("iconId", style.getIconId());
            params.put("isSelected", selected);
            // Sent on every bind, so a cell scrolled back into view is reported again.
            IncomingCallWindow.getInstance(context).getCallListener().recordEvent("SPECIAL_EFFECTS_ITEM_SHOW", params);
            boolean locked = CallLockUtils.isLocked(style);
            holder.container.setSelected(selected);

            // The Christmas style gets no video tag even though it is a video. The plugin tag
            // shows only while the plugin's package is not installed.
            holder.videoTag.setVisibility(style.isVideo() && !CallViewStyleEnum.isChristmasStyle(style) ? View.VISIBLE : View.GONE);
            holder.newTag.setVisibility(style.isNew() && !prefs.isStyleClicked(style.getTitle()) ? View.VISIBLE : View.GONE);
            holder.gpTag.setVisibility(style.isVideoPlugin() && !AppUtils.isAppInstalled(style.getPackageName(), context.getPackageManager())? View.VISIBLE : View.GONE);

            // Resource defaults. Each is replaced only by a non-empty value from the style's
            // config.
            String callName = context.getString(R.string.call_name);
            String phoneNumber = context.getString(R.string.call_phone);
            CallshowConfig config = style.getCallshowConfig();
            if(config != null){
                if(!TextUtils.isEmpty(config.getNickname())){
                    callName = config.getNickname();
                }
                if(!TextUtils.isEmpty(config.getPhoneNumber())){
                    phoneNumber = config.getPhoneNumber();
                }
            }
            holder.contractName.setText(callName);
            holder.phoneNumber.setText(phoneNumber);

            // The avatar is tried in order: the remote avatar by id through Glide, then the local
            // drawable id, then the default avatar. A missing or failing local drawable falls
            // through to the default.
            boolean hasAvatar = false;
            if(config != null){
                if (!TextUtils.isEmpty(config.getAvatarId())) {
                    Glide.with(context).load(UrlProvider.getAvatarIconUrl(context, config.getAvatarId())).centerCrop().into(holder.avatar);
                    hasAvatar = true;
                }else if(config.getLocalAvatarResId() != 0){
                    try {
                        Drawable drawable = ContextCompat.getDrawable(context, config.getLocalAvatarResId());
                        if(drawable != null) {
                            hasAvatar = true;
                            holder.avatar.setImageDrawable(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasAvatar = false;
                    }

                }
            }
            if(!hasAvatar) {
                holder.avatar.setImageResource(R.drawable.acb_phone_default_caller_avatar);
            }

            // Unselected cell: the lock layout shows only when locked, technology styles hide the
            // avatar, and only the still picture is visible.
            if (!selected) {
                // 未选中
                if (locked) {
                    holder.unlockLayout.setVisibility(View.VISIBLE);

                } else {
                    holder.unlockLayout.setVisibility(View.GONE);
                    Logger.e("vz-CallStyleGridviewAdapter", "getView free " + style);
                }
                if (CallViewStyleEnum.isTechnologyStyle(style)) {
                    holder.avatar.setVisibility(View.INVISIBLE);
                } else {
                    holder.avatar.setVisibility(View.VISIBLE);
                }
                holder.gifView.setVisibility(View.GONE);
                holder.nativeContainer.setVisibility(View.GONE);
                holder.picHolder.setVisibility(View.VISIBLE);
                // An offline video shows a frame read from its local path by the holder's task.
                // Any other style loads its background image by source name.
                if (style.isVideo() && !style.isOnline()) {
                    // A network image still loading for a recycled cell would overwrite the frame.
                    Glide.clear(holder.picHolder);
                    holder.loadPicture(style.getPath());
                } else {
                    // Stops a local frame load started by an earlier bind, which would otherwise
                    // replace the background image when it finishes.
                    holder.cancelLoad();
                    Glide.with(context).load(UrlProvider.getBackgroundUrl(context, style.getSourceName())).centerCrop().into(holder.picHolder);
                }
            } else {
                // 选中
                holder.unlockLayout.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.VISIBLE);
                // Selected cell: the lock layout is always shown. The preview is a GIF when the
                // style is a GIF, a picture for video or video plugin styles, and otherwise a
                // native animation.
                if (style.isGif()) {
                    // 显示GIF
                    if (FileDownloader.hasGifFile(context, style.getTitle())) {
                        // When the file can't be read or decoding runs out of memory, gifDrawable
                        // stays null. The GIF view is still shown, with no background.
                        GifDrawable gifDrawable = null;
                        try {
                            File file = FileDownloader.findGifFile(context, style.getTitle());
                            gifDrawable = new GifDrawable(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        holder.gifView.setBackgroundDrawable(gifDrawable);
                        holder.gifView.setVisibility(View.VISIBLE);
                        holder.picHolder.setVisibility(View.GONE);
                        holder.nativeContainer.setVisibility(View.GONE);
                    } else {
                        holder.gifView.setVisibility(View.GONE);
                        holder.nativeContainer.setVisibility(View.GONE);
                        holder.picHolder.setVisibility(View.VISIBLE);
                        // A GIF not yet on disk falls back to its background image.
                        Glide.with(context).load(UrlProvider.getBackgroundUrl(context, style.getSourceName())).centerCrop().into(holder.picHolder);
                    }
                } else if (style.isVideo() || style.isVideoPlugin()) {
                    // 显示视频
                    holder.gifView.setVisibility(View.GONE);
                    holder.nativeContainer.setVisibility(View.GONE);
                    holder.picHolder.setVisibility(View.VISIBLE);
                    // Local frames are used only for offline, non-Christmas videos. Online videos,
                    // the Christmas style and video plugins load the background image.
                    if(style.isVideo() && !style.isOnline() && !CallViewStyleEnum.isChristmasStyle(style)){
                        Glide.clear(holder.picHolder);
                        holder.loadPicture(style.getPath());
                    }else {
                        holder.cancelLoad();
                        Glide.with(context).load(UrlProvider.getBackgroundUrl(context, style.getSourceName())).centerCrop().into(holder.picHolder);
                    }

                } else {// 显示动画
                    holder.gifView.setVisibility(View.GONE);
                    holder.picHolder.setVisibility(View.GONE);
                    holder.nativeContainer.setVisibility(View.VISIBLE);
                    // A fresh LedGridPanel fills the container. Earlier children are removed first
                    // so animations don't pile up across rebinds.
                    if (CallViewStyleEnum.isMoveStyle(style)) {
                        holder.nativeContainer.removeAllViews();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        LedGridPanel ledGridPanel = new LedGridPanel(context);
                        holder.nativeContainer.addView(ledGridPanel.getView(), layoutParams);
                    } else if (CallViewStyleEnum.isTechnologyStyle(style)) {
                        holder.nativeContainer.removeAllViews();
                        // Inflating with a root attaches the layout to nativeContainer and returns
                        // that container, so the lookup below searches inside it.
                        View view = View.inflate(context, R.layout.technology, holder.nativeContainer);
                        holder.avatar.setVisibility(View.INVISIBLE);
                        TechnologicalAnimationView animationView = view.findViewById(R.id.animation_view);
                        animationView.startAnim();
                    } else {
                        // Looks up the drawable named "icon_" plus the source name: for source
                        // name x, icon_x.
                        int resId = AppUtils.getResId("icon_" + style.getSourceName(), R.drawable.class);

                        // The previous layout may sit in a different cell. It is stopped and
                        // emptied so only the newly selected cell animates.
                        if (spurtLayout != null) {
                            spurtLayout.stopAnim();
                            spurtLayout.removeAllViews();
                            spurtLayout = null;
                        }
                        spurtLayout = new SpurtAnimLayout(context, resId);
                        spurtLayout.setBackgroundColor(context.getResources().getColor(R.color.background_black));
                        holder.nativeContainer.removeAllViews();
                        holder.nativeContainer.addView(spurtLayout);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        spurtLayout.setLayoutParams(layoutParams);
                        spurtLayout.startAnim();
                    }
                }
            }

            // Covers every selected cell and every locked unselected cell, since both leave the
            // lock layout visible.
            if (listener != null && holder.unlockLayout.getVisibility() == View.VISIBLE) {
                listener.onLockViewsShown(holder.lockCircle, holder.lockIcon);
                if (locked) {
                    // 上锁
                    holder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.lock));
                    if (textConfig != null) {
                        AppUtils.applyLockLabel(context, holder.lockIcon, holder.lockCircle, textConfig.getLockedLabel());
                    }
                } else {
                    // 解锁
                    holder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.lock_icon));
                    if (textConfig != null) {
                        AppUtils.applyLockLabel(context, holder.lockIcon, holder.lockCircle, textConfig.getUnlockedLabel());
                    }
                }
            }

            /**
             * 当前icon id
             */
            Icon icon = IconRepository.findIcon(context.getApplicationContext(),icons, style.getIconId());
            // Draws the accept and reject buttons with the style's icon at the 70dp size.
            IconImageUtils.loadIcons(context, icon, holder.acceptBtn, holder.rejectBtn, iconWidth, iconHeight);

        }
        // Cells out of range, or skipped by the grid, are returned as they were.
        return convertView;
    }

    /**
     * When the first style is a video and the current style is a different, non-Christmas video,
     * index 0 is replaced in place. The new entry is built from the current style's video file:
     * the downloaded file for an online style, else the local one. The replacement happens only if
     * that file exists. selectedPosition is recomputed afterwards.
     */
    public void initSelection() {
        CallConfigManager callConfigManager = IncomingCallWindow.getInstance(context).getStyleProvider();
        if (!AppUtils.isOutOfBounds(styles, 0)) {
            CallViewStyleEnum first = styles.get(0);
            if (first != null && first.isVideo() && prefs.isCurrentStyleVideo() && !first.getTitle().equals(callConfigManager.getCallStyle()) && !CallViewStyleEnum.isChristmasStyle(callConfigManager.getCallStyle())) {
                if(prefs.isCurrentStyleOnline()){
                    File file = FileDownloader.videoFile(context, callConfigManager.getCallStyle());
                    if (file.exists()) {
                        first = CallViewStyleEnum.create(callConfigManager.getCallStyle(), prefs.getCurrentStyle(),
                                "video", false, 0, true, file.getPath());
                        // 新增的第一个固定为当前样式，通过样式对比匹配icon

                        first.setIconId(CallDatabaseHelper.getInstance(context).getIconIdOrDefault(first.getSourceName()));
                        styles.set(0, first);
                    }
                }else {
                    File file = IncomingVideoFiles.getVideoFile(context, prefs.getCurrentStyle());
                    if (file.exists()) {
                        first = CallViewStyleEnum.create(callConfigManager.getCallStyle(), prefs.getCurrentStyle(), "video", false, 0, false, file.getPath());
                        // The icon id is looked up in the database by source name, with a fallback
                        // default, because a newly created entry has none.
                        first.setIconId(CallDatabaseHelper.getInstance(context).getIconIdOrDefault(first.getSourceName()));
                        styles.set(0, first);
                    }
                }
            }
        }

        // Reset first, so when no title matches, no cell is drawn as selected.
        selectedPosition = -1;

        if (callConfigManager != null && styles != null) {
            String selected = callConfigManager.getCallStyle();
            for (int i = 0; i < styles.size(); i++) {
                // The first match wins, so with duplicate titles the earlier entry is selected.
                if (styles.get(i).getTitle().equals(selected)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        Logger.e("vz-CallStyleGridviewAdapter", "initClicks " + selectedPosition);
    }

    /**
     * Stops and empties the shared animation layout. Call it when the grid is torn down so the
     * animation stops running. A second call does nothing, since the field is then null.
     */
    public void releaseSpurtLayout(){
        if (spurtLayout != null) {
            spurtLayout.stopAnim();
            spurtLayout.removeAllViews();
            spurtLayout = null;
        }
    }

}
