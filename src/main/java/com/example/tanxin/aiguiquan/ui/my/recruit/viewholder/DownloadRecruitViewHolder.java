/*
 * Shows one downloaded-resume entry in a list row built from item_recruit_receive. setData reads
 * the resume and download parts of the model and fills title, name, category, download time, work
 * type, province, round head photo and sex icon.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.AllDownRecruitModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class DownloadRecruitViewHolder extends BaseViewHolder<AllDownRecruitModel> {
    /**
     * Field initializers run after super(parent, layout) returns, so each $ lookup searches the
     * row already built from that layout.
     */
    TextView tv_title = $(R.id.tv_title);
    TextView tv_name = $(R.id.tv_name);
    TextView tv_loaction = $(R.id.tv_loaction);
    TextView tv_typeName = $(R.id.tv_typeName);
    TextView tv_fulltime = $(R.id.tv_fulltime);
    TextView tv_time = $(R.id.tv_time);
    ImageView img_head = $(R.id.img_head);
    ImageView img_sex = $(R.id.img_sex);


    public DownloadRecruitViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_recruit_receive);
    }


    @Override
    public void setData(AllDownRecruitModel data) {
        super.setData(data);
        tv_title.setText(data.getResumeInfoBean().getResumeTitle());
        tv_name.setText(data.getResumeInfoBean().getName());
        tv_typeName.setText(data.getResumeInfoBean().getOccClass().getTypeName());
        tv_time.setText(DateUtils.getDate(data.getDownloadInfoBean().getDownloadTime()));
        // 0 means either, 1 full-time and 2 part-time; any other value sets no text.
        switch (data.getResumeInfoBean().getFullTime()) {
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
        tv_loaction.setText(data.getResumeInfoBean().getProvinceName());
        // The head photo path is passed through TextUtils.repalaceImgUrl and then put after the
        // fixed host; ic_head_load_detail is used as the placeholder.
        GlideUtils.getInstance().loadCricleImage(getContext(), "https://www.recruit-app.example" + TextUtils.repalaceImgUrl(data.getResumeInfoBean().getHeadPhoto()),
                img_head, R.mipmap.ic_head_load_detail);
        // 0 selects the ic_sex_nv icon and any other value ic_sex_nan.
        img_sex.setImageResource(data.getResumeInfoBean().getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);
    }
}
