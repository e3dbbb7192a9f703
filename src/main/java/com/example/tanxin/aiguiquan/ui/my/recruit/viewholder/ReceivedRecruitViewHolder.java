/*
 * Shows one received application in a list row built from item_recruit_receive. setData takes the
 * post title from the notification part and everything else from the applicant's resume: name,
 * category, work type, province, round head photo and sex icon, plus the send time.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.ReceivedRecruitModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ReceivedRecruitViewHolder extends BaseViewHolder<ReceivedRecruitModel.DataBean.SendInfoBean> {
    /**
     * Field initializers run after super(parent, layout) returns, so these lookups search the
     * built row.
     */
    TextView tv_title = $(R.id.tv_title);
    TextView tv_name = $(R.id.tv_name);
    TextView tv_loaction = $(R.id.tv_loaction);
    TextView tv_typeName = $(R.id.tv_typeName);
    TextView tv_fulltime = $(R.id.tv_fulltime);
    TextView tv_time = $(R.id.tv_time);
    ImageView img_head = $(R.id.img_head);
    ImageView img_sex = $(R.id.img_sex);

    public ReceivedRecruitViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_recruit_receive);
    }

    @Override
    public void setData(ReceivedRecruitModel.DataBean.SendInfoBean data) {
        super.setData(data);
        // The post title is shown after a fixed prefix ending in a colon, e.g. a title "Cook" is
        // shown as the prefix followed by "Cook".
        tv_title.setText("投递职位:"+data.getNotifi().getNotificationTitle());
        tv_name.setText(data.getResume().getName());
        tv_typeName.setText(data.getResume().getOccClass().getTypeName());
        tv_time.setText(DateUtils.getDate(data.getSendTime()));
        // 0 means either, 1 full-time, 2 part-time; any other value sets no text.
        switch (data.getResume().getFullTime()) {
            case 0:
                tv_fulltime.setText("全职/兼职");
                break;
            case 1:
                tv_fulltime.setText("全职");
                break;
            case 2:
                tv_fulltime.setText("兼职");
                break;
        }
        tv_loaction.setText(data.getResume().getProvinceName());
        // The fixed host is put before the path from TextUtils.repalaceImgUrl, and
        // ic_head_load_detail is used as the placeholder.
        GlideUtils.getInstance().loadCricleImage(getContext(),"https://www.recruit-app.example"+ TextUtils.repalaceImgUrl(data.getResume().getHeadPhoto()),img_head,R.mipmap.ic_head_load_detail);
        // 0 gives ic_sex_nv and any other value ic_sex_nan.
        img_sex.setImageResource(data.getResume().getSex()==0?R.mipmap.ic_sex_nv:R.mipmap.ic_sex_nan);
    }
}
