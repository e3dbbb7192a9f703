/*
 * Lists purchasable packages from PackageModel.DataBean entries as single-choice rows, building
 * each row's text from its ration number, buy unit and prices. The constructor's tag picks the
 * text format. The first row is worded as a trial offer, and the rows after it show both original
 * and discount prices. A tap moves the selection flag to that row and reports its payment id
 * through the getpaymentId callback.
 */
package com.example.tanxin.aiguiquan.ui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.PackageModel;

import java.util.List;

public class RefreshAdapter extends RecyclerView.Adapter<RefreshAdapter.RefreshViewHolder>{
    private Context mContext;
    private List<PackageModel.DataBean> list;
    getpaymentId getpaymentId;
    /**
     * Every bind compares this with "refresh", so it must not be null.
     */
    private String tag;

    public RefreshAdapter( List<PackageModel.DataBean> list,Context mContext,String tag) {
        this.list = list;
        this.mContext = mContext;
        this.tag = tag;
    }

    @Override
    public RefreshViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new RefreshViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_refresh,parent,false));
    }

    @Override
    public void onBindViewHolder(RefreshViewHolder holder, final int position) {
        if (position==0){
            // With tag "refresh", the text starts with the ration number divided by 6 and then 天/,
            // so a ration number of 30 gives 5 before 天/; the number itself and the unit follow.
            // Any other tag drops that prefix.
            if (tag.equals("refresh")){
                holder.tv_content.setText(list.get(position).getRationNum()/6+"天/"+list.get(position).getRationNum()+list.get(position).getBuyUnit()+"(体验价"+list.get(position).getNowPrice()+"元)");
            }else{
                holder.tv_content.setText(list.get(position).getRationNum()+list.get(position).getBuyUnit()+"(体验价"+list.get(position).getNowPrice()+"元)");
            }

        }else{
            // Rows after the first show both the old price and the now price, while the first row
            // carries only the trial price label.
            if (tag.equals("refresh")){
                holder.tv_content.setText(list.get(position).getRationNum()/6+"天/"+list.get(position).getRationNum()+list.get(position).getBuyUnit()+"(原价"+list.get(position).getOldPrice()+"元,折扣价"+list.get(position).getNowPrice()+"元)");
            }else{
                holder.tv_content.setText(list.get(position).getRationNum()+list.get(position).getBuyUnit()+"(原价"+list.get(position).getOldPrice()+"元,折扣价"+list.get(position).getNowPrice()+"元)");
            }


        }
        holder.img_isSelect.setSelected(list.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All flags are cleared before the tapped row is set, and notifyDataSetChanged
                // rebinds every row, so a single row shows as selected.
                for (PackageModel.DataBean dataBean : list){
                    dataBean.setSelected(false);
                }
                list.get(position).setSelected(true);
                notifyDataSetChanged();
                // The payment id goes out as a String, so setpaymentId must have been called
                // before the first tap.
                getpaymentId.onclick(list.get(position).getPaymentId()+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setpaymentId(getpaymentId getpaymentId){
        this.getpaymentId=getpaymentId;
    }

    public interface  getpaymentId{
        void onclick(String paymentId);
    }

    class RefreshViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_isSelect;
        private TextView tv_content;

        public RefreshViewHolder(View itemView) {
            super(itemView);
            img_isSelect = itemView.findViewById(R.id.img_isSelect);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
