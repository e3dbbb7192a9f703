/*
 * Shows a list of CodeModel entries as image tiles in a RecyclerView, each inflated from
 * item_headimg. The adapter holds the constructor's list directly, so its size drives getItemCount
 * and its entries feed each bind. Taps go, with the row position, to an optional
 * OnItemClickListener.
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
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.util.GlideUtils;

import java.util.List;

public class HeadimgAdapter extends RecyclerView.Adapter<HeadimgAdapter.HeadimgViewHolder> {

    private List<CodeModel> mDatas;
    private Context mContext;
    OnItemClickListener onItemClickListener;
    public HeadimgAdapter(Context mContext,List<CodeModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public HeadimgAdapter.HeadimgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeadimgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_headimg,parent,false));
    }

    @Override
    public void onBindViewHolder(HeadimgViewHolder holder, final int position) {
        // The tile's picture is the resource id returned by getError, which is passed both to
        // GlideUtils and straight to setImageResource.
        GlideUtils.getInstance().loadImageView(mContext,mDatas.get(position).getError(),holder.img);
        holder.img.setImageResource(mDatas.get(position).getError());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setOnItemClickListener is called, taps on a tile do nothing.
                if (onItemClickListener!=null){
                    onItemClickListener.onClick(position,view);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * This can be set at any time, because the click handler reads the field only when a tap
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class HeadimgViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public HeadimgViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
