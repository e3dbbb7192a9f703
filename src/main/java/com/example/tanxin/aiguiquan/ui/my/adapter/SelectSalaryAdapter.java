/*
 * Binds salary entries to one-line option rows and reports taps by position to one optional
 * listener. The list is kept by reference and not copied, so the caller's changes show after a
 * notify call. Until a listener is set, taps do nothing.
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
import com.example.tanxin.aiguiquan.model.DickModel;

import java.util.List;

/**
 * List of salary ranges from the dictionary; each row shows the label.
 */
public class SelectSalaryAdapter extends RecyclerView.Adapter<SelectSalaryAdapter.SelectSalaryViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports 0, so no row is ever bound.
     */
    private List<DickModel.DataBean.SalaryIdBean> list;
    OnItemClickListener onItemClickListener;

    public SelectSalaryAdapter(Context mContext, List<DickModel.DataBean.SalaryIdBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public SelectSalaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectSalaryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectSalaryViewHolder holder, final int position) {
        holder.tv_content.setText(list.get(position).getLabel());
        // A fresh listener is attached on each bind and captures the position of that bind, so it
        // reports the row index as of the last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after the rows were bound still receives
                // the click.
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

    class SelectSalaryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public SelectSalaryViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
