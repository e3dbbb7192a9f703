/*
 * Shows each MessageEvent's message as a one-line option row and reports taps to an optional
 * listener. Only the position is passed on, so reading the code means indexing the same list the
 * caller supplied.
 */
package com.example.tanxin.aiguiquan.ui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.MessageEvent;

import java.util.ArrayList;

/**
 * List of sex options; each MessageEvent carries the text (message) and the code (num).
 */
public class SelectSexAdapter extends RecyclerView.Adapter<SelectSexAdapter.SelectSexViewHolder> {
    private Context mContext;
    /**
     * Shared by reference with the caller; a null list gives zero rows.
     */
    private ArrayList<MessageEvent> list;
    OnItemClickListener onItemClickListener;

    public SelectSexAdapter(Context mContext, ArrayList<MessageEvent> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public SelectSexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectSexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectSexViewHolder holder, final int position) {
        // Reads the public message field directly; the num code is never displayed.
        holder.tv_content.setText(list.get(position).message);
        // Each bind replaces the click listener, so the captured position is that of the latest
        // bind for this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked when tapped, so setOnItemClickListener may be called after binding.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position, view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class SelectSexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public SelectSexViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
