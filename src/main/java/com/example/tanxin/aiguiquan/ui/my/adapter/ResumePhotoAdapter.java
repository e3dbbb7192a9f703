/*
 * Shows resume photos from a list of path strings as image tiles and passes taps on a photo, with
 * its position, to an OnItemClickListener. Paths that contain userfiles are given a fixed host
 * prefix before loading, and other paths load as given. The adapter keeps the list passed in and
 * extends it in place through addAll.
 */
package com.example.tanxin.aiguiquan.ui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;

import java.util.List;

public class ResumePhotoAdapter extends RecyclerView.Adapter<ResumePhotoAdapter.ResumePhotoViewHolder> {
    private List<String> mDatas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ResumePhotoAdapter(List<String> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This appends to the held list and refreshes every row, so the caller's list grows too.
     */
    public void addAll( List<String> str) {
        mDatas.addAll(str);
        notifyDataSetChanged();
    }

    @Override
    public ResumePhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResumePhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resume_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ResumePhotoViewHolder holder, final int position) {
        // A path containing userfiles is first passed through TextUtils.repalaceImgUrl and then
        // prefixed with the fixed host. Both branches hand ic_head_load_detail to GlideUtils as
        // the extra image resource.
        if (mDatas.get(position).contains("userfiles")){
            GlideUtils.getInstance().loadImageView(context, "https://www.app-host.example" + TextUtils.repalaceImgUrl(mDatas.get(position)),holder.img_photo,R.mipmap.ic_head_load_detail);
        }else{
            GlideUtils.getInstance().loadImageView(context, mDatas.get(position),holder.img_photo,R.mipmap.ic_head_load_detail);
        }
        holder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener from setOnItemClickListener is called on each tap, so it has to be
                // in place before photos are shown.
                onItemClickListener.onClick(position, view);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ResumePhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_photo;

        public ResumePhotoViewHolder(View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
        }
    }
}
