/*
 * Shows one of the user's own job posts in a list row built from item_myrecruit and passes its
 * delete, top and edit taps to a listener. setData fills the text fields, maps the coded sex and
 * work-type values to labels, shows the pinned badge and remaining pin time, and picks an
 * authentication icon. It also sets new click handlers on every call, so a reused row reports the
 * item it now shows. The owner registers one OnChildClickListener per holder with
 * setOnChildClickListener.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.MyRecruitModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.Calendar;

public class MyRecruitViewHolder extends BaseViewHolder<MyRecruitModel.DataBean.NotificationInfoBean> {
    /**
     * Field initializers run after the super constructor has built the row, so these lookups find
     * views from item_myrecruit.
     */
    private ImageView img_getTop = $(R.id.img_getTop);
    private ImageView img_authentication = $(R.id.img_authentication);
    private TextView tv_notificationTitle = $(R.id.tv_notificationTitle);
    private TextView tv_salaryType = $(R.id.tv_salaryType);
    private TextView tv_typeName = $(R.id.tv_typeName);
    private TextView tv_sex = $(R.id.tv_sex);
    private TextView tv_fullTime = $(R.id.tv_fullTime);
    private TextView tv_createDate = $(R.id.tv_createDate);
    private TextView tv_time = $(R.id.tv_time);
    private TextView tv_delete = $(R.id.tv_delete);
    private TextView tv_top = $(R.id.tv_top);
    private TextView tv_update = $(R.id.tv_update);
    /**
     * Read when a button is tapped, not when setData runs, so it may be set before or after
     * binding; while it is null, taps do nothing.
     */
    OnChildClickListener onChildClickListener;

    public MyRecruitViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_myrecruit);
    }

    @Override
    public void setData(MyRecruitModel.DataBean.NotificationInfoBean data) {
        super.setData(data);
        tv_notificationTitle.setText(data.getNotificationTitle());
        tv_salaryType.setText(data.getSalaryType());
        tv_typeName.setText(data.getOccClass().getTypeName());
        // The create date is converted to a timestamp and then formatted by DateUtils.getDate.
        tv_createDate.setText(DateUtils.getDate(DateUtils.getTimeStamp(data.getCreateDate())));
        // Sex is a string code here: "0" female, "1" male, "2" no preference; any other code sets
        // no text.
        switch (data.getSex()) {
            case "0":
                tv_sex.setText("女");
                break;
            case "1":
                tv_sex.setText("男");
                break;
            case "2":
                tv_sex.setText("性别不限");
                break;
        }
        // Work type is an int code: 0 either, 1 full-time, 2 part-time.
        switch (data.getFullTime()) {
            case 0:
                tv_fullTime.setText("全职/兼职");
                break;
            case 1:
                tv_fullTime.setText("全职");
                break;
            case 2:
                tv_fullTime.setText("兼职");
                break;
        }
        // Only "1" counts as pinned. Then the pin end time and the current time in milliseconds go
        // to getTimeStampDistance, and the label reads as that distance followed by the "ends
        // pinning" suffix.
        if (data.getGetTop().equals("1")) {
            img_getTop.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            long timenow = Calendar.getInstance().getTimeInMillis();
            String time = DateUtils.getTimeStampDistance(timenow, data.getGetTopTime());
            tv_time.setText(time + "后结束置顶");
        } else {
            img_getTop.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }
        // Exact "1" selects the firm-verified icon; every other value the not-verified one.
        if (data.getAuthentication().equals("1")) {
            img_authentication.setImageResource(R.mipmap.ic_attest_firm);
        } else {
            img_authentication.setImageResource(R.mipmap.ic_attest_no);
        }
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // getAdapterPosition is read at tap time, so it matches the row's current
                    // place even after items above it change.
                    onChildClickListener.onDeleteClick(data,getAdapterPosition());
                }
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onTopClick(data,getAdapterPosition());
                }
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onUpdateClick(data,getAdapterPosition());
                }
            }
        });

    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Each callback gets the bound item and its adapter position so the owner can act on the
     * server and update the list.
     */
    public interface OnChildClickListener {
        void onDeleteClick(MyRecruitModel.DataBean.NotificationInfoBean item,int position);

        void onTopClick(MyRecruitModel.DataBean.NotificationInfoBean item,int position);

        void onUpdateClick(MyRecruitModel.DataBean.NotificationInfoBean item,int position);
    }
}
