/*
 * Draws occupation classes as tappable cells and reports taps by position to an optional listener.
 * The cell at the current index is coloured as selected and the rest plain. current is fixed at
 * construction and has no setter, so tapping does not move the highlight; showing another
 * selection means building a new adapter.
 */
package com.example.tanxin.aiguiquan.ui.notice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;

import java.util.List;

/**
 * Grid of occupation classes. The class at index current is highlighted; callers that only pick a
 * class pass an index outside the list (1000).
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreViewHolder> {
    private Context mContext;
    private List<AllClassifyModel.DataBean> list;
    /**
     * Compared with each bound position; a value outside 0..size-1 matches no cell.
     */
    private int current;
    OnItemClickListener onItemClickListener;

    public MoreAdapter(Context mContext, List<AllClassifyModel.DataBean> list, int current) {
        this.mContext = mContext;
        this.list = list;
        this.current = current;
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_more_type, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreViewHolder holder, final int position) {
        holder.tv_type.setText(list.get(position).getTypeName());
        // Recomputed on every bind, and both branches set the text colour and the background, so a
        // recycled cell never keeps the highlight of its previous position.
        boolean selected = position == current;
        // Also drives any state-based drawable on the text view, alongside the explicit colours
        // below.
        holder.tv_type.setSelected(selected);
        // Fixed ARGB ints are used instead of resources, chosen in pairs by selection.
        holder.tv_type.setTextColor(selected ? 0xffffffff : 0xff333333);
        holder.tv_type.setBackgroundColor(selected ? 0xffff596e : 0xfff6f6f6);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after binding still receives the click.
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

    class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;

        public MoreViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }
}
