/*
 * Fills one delivery-record row from the notification inside a SendInfoBean, turning the numeric
 * and string codes into labels and formatting the send time.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.SendRecordModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class DeliveryRecordViewHolder extends BaseViewHolder<SendRecordModel.DataBean.SendInfoBean> {
    TextView tv_notificationTitle, tv_typeName, tv_sex, tv_fullTime, tv_createDate;

    public DeliveryRecordViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_deliveryrecord);
        tv_notificationTitle = $(R.id.tv_notificationTitle);
        tv_typeName = $(R.id.tv_typeName);
        tv_sex = $(R.id.tv_sex);
        tv_fullTime = $(R.id.tv_fullTime);
        tv_createDate = $(R.id.tv_createDate);
    }

    @Override
    public void setData(SendRecordModel.DataBean.SendInfoBean data) {
        super.setData(data);
        tv_notificationTitle.setText(data.getNotifi().getNotificationTitle());
        tv_typeName.setText(data.getNotifi().getOccClass().getTypeName());
        // The fullTime codes 0, 1 and 2 map to labels. Any other value leaves the text as it was,
        // which on a reused row is the previous item's label.
        if (data.getNotifi().getFullTime() == 0) {
            tv_fullTime.setText("全职/兼职");
        } else if (data.getNotifi().getFullTime() == 1) {
            tv_fullTime.setText("全职");
        } else if (data.getNotifi().getFullTime() == 2) {
            tv_fullTime.setText("兼职");
        }

        // The sex codes are compared as Strings "0", "1" and "2". Other values keep the old text,
        // and a null sex would throw.
        if (data.getNotifi().getSex().equals("0")) {
            tv_sex.setText("女");
        } else if (data.getNotifi().getSex().equals("1")) {
            tv_sex.setText("男");
        } else if (data.getNotifi().getSex().equals("2")) {
            tv_sex.setText("性别不限");
        }
        // sendTime is formatted by DateUtils.getDate and shown after a fixed prefix.
        tv_createDate.setText("投递时间:" + DateUtils.getDate(data.getSendTime()));
    }
}
