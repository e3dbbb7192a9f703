/*
 * Drives an editable image grid in which each path becomes a picture cell with a delete control.
 * While the list holds no more than selectMax paths, an extra add cell follows the last picture.
 * Taps on the add cell and on a delete control both go to the onAddPicClickListener, told apart by
 * its first argument, and the listener's owner changes the list. Whole-cell taps go to an optional
 * OnItemClickListener.
 */
package com.example.tanxin.aiguiquan.ui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.util.TextUtils;

import java.util.List;

public class UpdateImageAdapter extends RecyclerView.Adapter<UpdateImageAdapter.ViewHolder> {
    /**
     * This is the view type of the add cell; TYPE_PICTURE marks cells that show a stored path.
     */
    public final int TYPE_CAMERA = 1;
    public final int TYPE_PICTURE = 2;


    private LayoutInflater mInflater;
    private Context mContext;
    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }
    /**
     * This is the size up to which the add cell stays visible, and setSelectMax changes it.
     */
    private int selectMax = 10;
    private onAddPicClickListener mOnAddPicClickListener;
    private List<String> list;
    OnItemClickListener onItemClickListener;

    public void addData(int position, String localMedia) {
        // position may be anything from 0 to list.size(); inserting at list.size() places the new
        // picture just before the add cell.
        list.add(position, localMedia);
        notifyItemInserted(position);
    }

    public UpdateImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener, List<String> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add cell, so 3 paths give 4 rows; once the list is larger than
        // selectMax, the add cell is no longer counted.
        return list.size() <= selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public UpdateImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The whole-cell listener is attached only when a holder is created, so
        // setOnItemClickListener has to run before the RecyclerView builds its rows.
        if (onItemClickListener!=null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the position stays correct after
                    // insertions shift the cells.
                    onItemClickListener.onClick(viewHolder.getAdapterPosition(),view);
                }
            });
        }
        return viewHolder;
    }

    /**
     * The add cell sits at index list.size(), one past the last path.
     */
    private boolean isShowAddItem(int position) {
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final UpdateImageAdapter.ViewHolder viewHolder, int position) {
        //最后一项显示添加图片的图标
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setImageResource(R.mipmap.bg_add_photo);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 marks an add request, and the adapter itself leaves the list unchanged
                    // here.
                    mOnAddPicClickListener.onAddPicClick(0, viewHolder.getAdapterPosition());
                }
            });
            // INVISIBLE hides the delete control but keeps its layout space.
            viewHolder.ll_del.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ll_del.setVisibility(View.VISIBLE);
            viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1 marks a delete request for this position; removing the path and notifying
                    // the adapter are left to the listener.
                    mOnAddPicClickListener.onAddPicClick(1, viewHolder.getAdapterPosition());
                }
            });
            String path = list.get(position);
            // Paths containing userfiles are rewritten by TextUtils.repalaceImgUrl and given the
            // fixed host prefix, while other paths load unchanged; both load as a center-cropped
            // bitmap with a color placeholder and DiskCacheStrategy.ALL.
            if (path.contains("userfiles")) {
                Glide.with(mContext)
                        .load("https://www.app-host.example"+ TextUtils.repalaceImgUrl(path))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.mImg);
            }else{
                Glide.with(mContext)
                        .load(path)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.mImg);
            }

        }

    }

    public void setOnItemClickListener( OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }
}
