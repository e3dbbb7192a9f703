/*
 * Lists payment options from PayModel entries, each row showing an icon, a name and a selection
 * marker, and leaves a single option marked after a tap. The selection flag lives in the PayModel
 * objects, so the caller's list reflects the choice. The chosen option's type is reported through
 * the getpayWay callback.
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
import com.example.tanxin.aiguiquan.model.PayModel;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayViewHolder>{
    private Context mContext;
    private List<PayModel> list;
    getpayWay getpayWay;

    public PayAdapter(List<PayModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new PayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay,parent,false));
    }

    @Override
    public void onBindViewHolder(PayViewHolder holder, final int position) {
        holder.img_payicon.setImageResource(list.get(position).getImg());
        holder.tv_content.setText(list.get(position).getName());
        // The marker's selected state is read from the model flag on every bind, so rows that the
        // RecyclerView reuses do not keep an old mark.
        holder.img_isSelect.setSelected(list.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every flag is cleared before the tapped one is set, which leaves one selected
                // option; notifyDataSetChanged then rebinds all rows so the earlier mark
                // disappears.
                for (PayModel payModel : list){
                    payModel.setSelected(false);
                }
                list.get(position).setSelected(true);
                notifyDataSetChanged();
                // The type is turned into a String by concatenation. The callback set through
                // setpayWay is called on every tap, so it has to be registered before the list is
                // shown.
                getpayWay.onclick((list.get(position).getType())+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setpayWay(getpayWay getpayWay){
        this.getpayWay=getpayWay;
    }

    public interface  getpayWay{
        void onclick(String type);
    }

    class PayViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_isSelect, img_payicon;
        private TextView tv_content;
        public PayViewHolder(View itemView) {
            super(itemView);
            img_isSelect = itemView.findViewById(R.id.img_isSelect);
            img_payicon = itemView.findViewById(R.id.img_payicon);
            tv_content=itemView.findViewById(R.id.tv_content);
        }
    }
}
