/*
 * Shows caller icons in a RecyclerView and highlights the one whose id equals selectedId. A local
 * icon loads from its resource id and any other icon from its file, both at the 60dp size. A click
 * reports the position to the listener, moves the highlight to that icon and redraws every row.
 * setSelectedId changes the highlight without a redraw.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.IconImageUtils;

import java.io.File;
import java.util.ArrayList;

public class IconListAdapter extends RecyclerView.Adapter {
    //回调接口
    public interface OnIconClickListener {
        void onIconClick(int position);
    }

    private Context context;
    private ArrayList<Icon> icons;
    private OnIconClickListener listener;

    /**
     * Id of the highlighted icon. A null value highlights none.
     */
    private String selectedId;
    /**
     * Resolved in the constructor. bindIcon reads them again if either is 0.
     */
    private int iconWidth = 0;
    private int iconHeight = 0;

    public IconListAdapter(Context context, ArrayList<Icon> icons, String selectedId) {
        // Replaced on the next line by the caller's list, which the adapter keeps without copying,
        // so later changes to that list show up here.
        this.icons = new ArrayList<>();
        this.context = context;
        this.icons = icons;
        this.selectedId = selectedId;
        Resources resources = context.getResources();
        iconWidth = resources.getDimensionPixelSize(R.dimen.icon_width_60_dp);
        iconHeight = resources.getDimensionPixelSize(R.dimen.icon_height_60_dp);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses the same ImageView layout.
        return createIconHolder(parent, viewType);
    }

    class IconViewHolder extends RecyclerView.ViewHolder {

        public IconViewHolder(ImageView imageView) {
            super(imageView);
        }
    }

    public IconViewHolder createIconHolder(ViewGroup parent, final int viewType) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_item_icon_recycleview, parent, false);
        return new IconViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindIcon((IconViewHolder) holder, position);
    }

    public void bindIcon(IconViewHolder holder, final int position) {
        if(!AppUtils.isOutOfBounds(icons, position)){
            final Icon icon = icons.get(position);
            if(iconWidth == 0 || iconHeight == 0){
                iconWidth = context.getResources().getDimensionPixelSize(R.dimen.icon_width_60_dp);
                iconHeight = context.getResources().getDimensionPixelSize(R.dimen.icon_height_60_dp);
            }
            if(icon.isLocal()){
                IconImageUtils.loadInto(context, icon.getIcon_resource_id(), iconWidth,iconHeight, (ImageView) (holder.itemView));
            }else {
                IconImageUtils.loadInto(context, new File(icon.getIcon_file()), iconWidth, iconHeight, (ImageView)(holder.itemView));
            }
            // The highlight background is set only on Lollipop and later. On older versions the
            // background of the selected row is left as it was.
            if(selectedId != null && selectedId.equals(icon.getId())){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.itemView.setBackground(context.getDrawable(R.drawable.bg_icon));
                }
            }else {
                holder.itemView.setBackground(null);
            }

            // The handler captures this bind's position. Without a listener, a click neither
            // reports nor moves the highlight. The full refresh clears the old highlight.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIconClick(position);
                        selectedId = icons.get(position).getId();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null icon list gives zero rows.
        return icons != null ? icons.size() : 0;
    }

    /**
     * No redraw happens here. Call notifyDataSetChanged afterwards to show the new highlight.
     */
    public void setSelectedId(String selectedId){
        this.selectedId = selectedId;
    }
}
