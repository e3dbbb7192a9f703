/*
 * Binds one AllTalentModel row to item_talentlist: the constructor looks up each view once, and
 * setData fills them from the wrapped resume bean and the author's auth bean. The creation date
 * goes through DateUtils.getTimeStamp to epoch ms and back out as "yyyy-MM-dd HH:mm", and the head
 * photo path is cut to a server-relative path by TextUtils.repalaceImgUrl, put after a fixed host
 * and loaded as a circle by GlideUtils.
 */
package com.example.tanxin.aiguiquan.ui.talent.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.AllTalentModel;
import com.example.tanxin.aiguiquan.model.TalentListModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One resume row of the talent lists: the resume with its author's certification.
 */
public class TalentListViewHolder extends BaseViewHolder<AllTalentModel> {
    TextView tv_notificationTitle;
    TextView tv_name;
    TextView tv_typeName;
    TextView tv_fulltime;
    TextView tv_loaction;
    TextView tv_createDate;
    ImageView img_head;
    ImageView img_sex;
    ImageView img_getTop;
    ImageView img_authentication;

    public TalentListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_talentlist);
        tv_notificationTitle = $(R.id.tv_notificationTitle);
        tv_name = $(R.id.tv_name);
        tv_typeName = $(R.id.tv_typeName);
        tv_fulltime = $(R.id.tv_fulltime);
        tv_loaction = $(R.id.tv_loaction);
        tv_createDate = $(R.id.tv_createDate);
        img_head = $(R.id.img_head);
        img_sex = $(R.id.img_sex);
        img_getTop = $(R.id.img_getTop);
        img_authentication = $(R.id.img_authentication);
    }

    @Override
    public void setData(AllTalentModel data) {
        super.setData(data);
        // The resume bean and its getOccClass() are used without null checks, so a row must carry
        // both or binding throws.
        TalentListModel.DataBean.ResumeListBean resume = data.getResumeListBean();
        tv_notificationTitle.setText(resume.getResumeTitle());
        tv_name.setText(resume.getName());
        tv_typeName.setText(resume.getOccClass().getTypeName());
        tv_loaction.setText(resume.getProvinceName());
        // An unreadable date gives 0 from getTimeStamp, and getDate turns 0 into "", so the field
        // shows blank rather than a 1970 date.
        tv_createDate.setText(DateUtils.getDate(DateUtils.getTimeStamp(resume.getCreateDate())));
        // A null head photo makes repalaceImgUrl return "", so only the host is requested; the
        // placeholder is shown while loading and on any load error.
        GlideUtils.getInstance().loadCricleImage(getContext(), "https://www.app.example" + TextUtils.repalaceImgUrl(resume.getHeadPhoto()), img_head, R.mipmap.ic_head_load_detail);
        // Sex 0 picks ic_sex_nv; every other value, including unknown codes, picks ic_sex_nan.
        img_sex.setImageResource(resume.getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);

        // fullTime codes: 0 both, 1 full-time, 2 part-time.
        if (resume.getFullTime() == 0) {
            // Codes outside 0 to 2 set no text, so a recycled holder keeps the text of the row it
            // showed before.
            tv_fulltime.setText("全职/兼职");
        } else if (resume.getFullTime() == 1) {
            tv_fulltime.setText("全职");
        } else if (resume.getFullTime() == 2) {
            tv_fulltime.setText("兼职");
        }

        // As in HomeListViewHolder, rows of the "全部" tab never show the top badge.
        if (data.isAll()) {
            // The isAll flag wins over getTop, so even a row marked "1" shows no badge there.
            img_getTop.setVisibility(View.GONE);
        } else if (!TextUtils.isNull(resume.getGetTop())) {
            // isNull has already ruled out null, blank and the text "null", so equals cannot
            // throw; only exactly "1" shows the badge.
            img_getTop.setVisibility(resume.getGetTop().equals("1") ? View.VISIBLE : View.GONE);
        } else {
            img_getTop.setVisibility(View.GONE);
        }

        // A missing auth bean hides the badge just like any status other than 1.
        TalentListModel.DataBean.AuthInfoBean auth = data.getAuthInfoBean();
        // personAuthStatus 1 = the owner's personal certification passed.
        img_authentication.setVisibility(auth != null && auth.getPersonAuthStatus() == 1 ? View.VISIBLE : View.GONE);
    }
}
