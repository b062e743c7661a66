/*
 * Shows each call style as a mock incoming-call card in a RecyclerView, each half the screen wide
 * and half the screen high. A bind resets the placeholder avatar and texts, then loads the
 * background. Online styles get a URL through Glide; others get a local video thumbnail through a
 * per-holder BitmapLoadTask. It then draws the accept and reject icons from the icon list read at
 * construction. The card matching the selected style, by type and title, shows the unlock layout
 * and lock label. Clicks are passed to an optional listener along with the card's style.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.callback.CallShowStyleConfig;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.IconRepository;
import cn.daltedex.colibrow.incomingcall.download.UrlProvider;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IconImageUtils;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PreviewStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int iconWidth;
    private int iconHeight;
    private int screenWidth;
    private int screenHeight;
    private Context context;

    private List<CallViewStyleEnum> styles;
    private CallViewStyleEnum selectedStyle;
    /**
     * Holds the position of the most recently bound card that matches the selected style.
     */
    private int selectedPosition = -1;

    private OnItemClickListener itemClickListener;
    private List<Icon> icons;

    public void setStyles(List<CallViewStyleEnum> styles) {
        // A null list is ignored, so the previous list and display remain; a non-null list is used
        // by reference.
        if (styles != null) {
            this.styles = styles;
            notifyDataSetChanged();
        }
    }

    public void setSelectedStyle(CallViewStyleEnum selectedStyle) {
        // A null argument keeps the old selection but still redraws every card.
        if (selectedStyle != null) {
            this.selectedStyle = selectedStyle;
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CallViewStyleEnum style);
    }

    public PreviewStyleAdapter(Context context, List<CallViewStyleEnum> styles, CallViewStyleEnum selectedStyle) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding work without data.
        this.styles = styles == null ? new ArrayList<CallViewStyleEnum>() : styles;
        this.selectedStyle = selectedStyle;
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // Screen size is captured once here; on a 1080x1920 screen every card is 540x960.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        loadIcons();
        iconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.icon_width_70_dp);
        iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.icon_height_70_dp);
    }

    private void loadIcons() {
        // The icon list is read once per adapter, and every bind searches this cached list.
        icons = IconRepository.allIcons(context.getApplicationContext());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_video, parent, false);
        // Passes half the screen width and height, which the holder applies as the card size.
        return new ItemViewHolder(view, screenWidth / 2, screenHeight / 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips foreign holders and positions outside the list.
        if (!(holder instanceof ItemViewHolder) || AppUtils.isOutOfBounds(styles, position)) {
            return;
        }
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Recycled views keep old content, so the placeholders are set again on every bind.
        itemHolder.avatar.setImageResource(R.drawable.acb_phone_default_caller_avatar);
        itemHolder.phoneNumber.setText(context.getString(R.string.call_phone));
        itemHolder.contractName.setText(context.getString(R.string.call_name));

        final CallViewStyleEnum style = styles.get(position);
        if (style.isOnline()) {
            // Cancels any running thumbnail task, so it cannot replace the Glide image once it
            // finishes.
            itemHolder.cancelLoad();
            Glide.with(context).load(UrlProvider.getBackgroundUrl(context, style.getSourceName()))
                 .centerCrop()
                 .into(itemHolder.picHolder);
        } else {
            // An online image still loading for a recycled card would overwrite the thumbnail.
            Glide.clear(itemHolder.picHolder);
            itemHolder.loadImage(style.getPath());
        }


        boolean isSelected = isSelectedStyle(style);
        if(isSelected) {
            selectedPosition = position;
        }
        // The lock label is applied only when a style config exists; the unlock layout is shown
        // for the selected card either way.
        if(isSelected) {
            CallShowStyleConfig callShowStyleConfig = IncomingCallWindow.getInstance(context).getCallStatusListener();
            if (callShowStyleConfig != null) {
                AppUtils.applyLockLabel(context, itemHolder.lockIcon, itemHolder.lockCircle, callShowStyleConfig.getLockStyle());
            }
            itemHolder.unlockLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.unlockLayout.setVisibility(View.GONE);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after binding still gets
                // clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, style);
                }
            }
        });

        // The icon is found by the style's icon id in the cached list and drawn at the 70dp icon
        // size.
        Icon icon = IconRepository.findIcon(context.getApplicationContext(), icons, style.getIconId());
        IconImageUtils.loadIcons(context, icon, itemHolder.acceptButton, itemHolder.rejectButton, iconWidth, iconHeight);
    }

    private boolean isSelectedStyle(CallViewStyleEnum compare) {
        // Both type and title must match; a null on either side counts as not selected.
        return compare != null && selectedStyle != null && compare.getType().equals(selectedStyle.getType()) && compare.getTitle().equals(selectedStyle.getTitle());
    }


    @Override
    public int getItemCount() {
        return styles != null ? styles.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView phoneNumber;
        public TextView contractName;
        public ImageView acceptButton;
        public ImageView rejectButton;
        public RelativeLayout unlockLayout;
        public ImageView picHolder;
        private BitmapLoadTask loadTask;
        private ImageView lockCircle;
        private ImageView lockIcon;

        public ItemViewHolder(View itemView, int width, int height) {
            super(itemView);
            picHolder = itemView.findViewById(R.id.pic_holder);
            avatar = itemView.findViewById(R.id.avastar);
            unlockLayout = itemView.findViewById(R.id.unlock_layout);
            phoneNumber = itemView.findViewById(R.id.phoneNumber);
            contractName = itemView.findViewById(R.id.contractName);
            acceptButton = itemView.findViewById(R.id.accept_btn);
            rejectButton = itemView.findViewById(R.id.reject_btn);
            lockCircle = itemView.findViewById(R.id.lock_circle);
            lockIcon = itemView.findViewById(R.id.lock_icon);

            // Fixes the card at the width and height passed from onCreateViewHolder.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
            itemView.setLayoutParams(layoutParams);
        }

        public void loadImage(String path) {
            // An AsyncTask runs only once, so a finished or absent task is replaced. A running one
            // is cancelled and replaced, so after fast recycling only the latest path paints the
            // card.
            if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new BitmapLoadTask(picHolder, screenWidth / 2, screenHeight / 2);
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = new BitmapLoadTask(picHolder, screenWidth / 2, screenHeight / 2);
            }
            loadTask.execute(new String[]{path});
        }

        public void cancelLoad() {
            // Only a running task is cancelled; a finished task has already painted.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
        }
    }
}
