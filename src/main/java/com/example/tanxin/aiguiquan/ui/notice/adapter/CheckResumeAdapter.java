/*
 * Shows resumes as selectable rows and reports the chosen resume's id through a callback.
 * onCreateViewHolder inflates item_checkresume, and the holder looks up its views once.
 * onBindViewHolder fills those views from the list entry at that position and wires a row click. A
 * click clears the selected flag on every entry, sets it on the clicked one, redraws the whole
 * list and then passes that resume's id as a string to the getResumeId listener, so at most one
 * row is marked after any click. The list is held by reference, so the caller and the adapter
 * share the same entries.
 */
package com.example.tanxin.aiguiquan.ui.notice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.MyResumeModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;

import java.util.List;

public class CheckResumeAdapter extends RecyclerView.Adapter<CheckResumeAdapter.CheckResumeViewHolder> {
    /**
     * Backing data shared with the caller; the selected flag on each entry is the only selection
     * state, and onBindViewHolder reads it back.
     */
    private List<MyResumeModel.DataBean.PersonalResumeInfoBean> list;
    private Context mContext;

    public CheckResumeAdapter(List<MyResumeModel.DataBean.PersonalResumeInfoBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public CheckResumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckResumeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_checkresume, parent, false));
    }

    @Override
    public void onBindViewHolder(CheckResumeViewHolder holder, final int position) {
        holder.tv_notificationTitle.setText(list.get(position).getResumeTitle());
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_typeName.setText(list.get(position).getOccClass().getTypeName());
        // The head photo path goes through TextUtils.repalaceImgUrl and is appended to a fixed
        // host before being loaded as a circular image, with ic_head_load_detail passed alongside.
        GlideUtils.getInstance().loadCricleImage(mContext, "https://www.portal.example" + TextUtils.repalaceImgUrl(list.get(position).getHeadPhoto()), holder.img_head, R.mipmap.ic_head_load_detail);
        // Sex code 0 selects ic_sex_nv and 1 selects ic_sex_nan; any other value sets no image
        // here.
        switch (list.get(position).getSex()) {
            case 0:
                holder.img_sex.setImageResource(R.mipmap.ic_sex_nv);
                break;
            case 1:
                holder.img_sex.setImageResource(R.mipmap.ic_sex_nan);
                break;
        }
        // Work-type code 0 shows full-time/part-time, 1 shows full-time and 2 shows part-time;
        // other codes set no text here.
        switch (list.get(position).getFullTime()) {
            case 0:
                holder.tv_fulltime.setText("全职/兼职");
                break;
            case 1:
                holder.tv_fulltime.setText("全职");
                break;
            case 2:
                holder.tv_fulltime.setText("兼职");
                break;
        }
        holder.tv_loaction.setText(list.get(position).getProvinceName());
        // createDate is first turned into a timestamp and then formatted back by DateUtils.getDate
        // for display.
        holder.tv_createDate.setText(DateUtils.getDate(DateUtils.getTimeStamp(list.get(position).getCreateDate())));
        // Driven by the model's selected flag, so the mark survives view recycling and the full
        // redraw that a click triggers.
        holder.ivSelect.setSelected(list.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps the selection single: with row 2 selected,
                // clicking row 4 unsets 2 and sets 4 before the redraw.
                for (MyResumeModel.DataBean.PersonalResumeInfoBean bean : list) {
                    bean.setSelected(false);
                }
                list.get(position).setSelected(true);
                // Rebinding all rows is what removes the mark from the previously selected row;
                // notifying only the clicked item would leave the old row marked.
                notifyDataSetChanged();
                // The id is sent as a string, so a listener must be set through setResumeId before
                // any row is clicked.
                getResumeId.onclick("" + list.get(position).getResumeId());

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CheckResumeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notificationTitle;
        ImageView img_head;
        TextView tv_name;
        ImageView img_sex;
        TextView tv_typeName;
        TextView tv_fulltime;
        TextView tv_loaction;
        TextView tv_createDate;
        ImageView ivSelect;

        public CheckResumeViewHolder(View itemView) {
            super(itemView);
            tv_notificationTitle = itemView.findViewById(R.id.tv_notificationTitle);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_loaction = itemView.findViewById(R.id.tv_loaction);
            tv_typeName = itemView.findViewById(R.id.tv_typeName);
            tv_fulltime = itemView.findViewById(R.id.tv_fulltime);
            tv_createDate = itemView.findViewById(R.id.tv_createDate);
            img_head = itemView.findViewById(R.id.img_head);
            img_sex = itemView.findViewById(R.id.img_sex);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }
    }

    /**
     * Receiver of the selected resume id; it is null until setResumeId is called.
     */
    getResumeId getResumeId;

    public void setResumeId(CheckResumeAdapter.getResumeId getResumeId) {
        this.getResumeId = getResumeId;
    }

    public interface getResumeId {
        void onclick(String resumeId);//返回简历ID
    }
}
