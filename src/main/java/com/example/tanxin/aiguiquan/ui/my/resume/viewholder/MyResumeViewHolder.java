/*
 * Renders one resume in the user's resume list: title, name, job type, avatar, sex icon, work
 * type, province, creation date and, when pinned, the remaining pin time. The delete, top and
 * update buttons hand the bound bean and the current adapter position to an OnChildClickListener
 * set by the owner through setOnChildClickListener. Taps do nothing if no listener is set.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.MyResumeModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.Calendar;

public class MyResumeViewHolder extends BaseViewHolder<MyResumeModel.DataBean.PersonalResumeInfoBean> {
    TextView tv_notificationTitle, tv_name, tv_loaction, tv_typeName, tv_fulltime, tv_createDate, tv_time, tv_delete, tv_top, tv_update;
    ImageView img_head, img_sex, img_gettop, img_renzheng;
    /**
     * May be null; each click handler checks it before calling.
     */
    OnChildClickListener onChildClickListener;

    public MyResumeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_myresume);
        tv_notificationTitle = $(R.id.tv_notificationTitle);
        tv_name = $(R.id.tv_name);
        tv_loaction = $(R.id.tv_loaction);
        tv_typeName = $(R.id.tv_typeName);
        tv_fulltime = $(R.id.tv_fulltime);
        tv_createDate = $(R.id.tv_createDate);
        tv_time = $(R.id.tv_time);
        tv_delete = $(R.id.tv_delete);
        tv_top = $(R.id.tv_top);
        tv_update = $(R.id.tv_update);
        img_head = $(R.id.img_head);
        img_sex = $(R.id.img_sex);
        img_gettop = $(R.id.img_gettop);
        img_renzheng = $(R.id.img_renzheng);
    }

    @Override
    public void setData(final MyResumeModel.DataBean.PersonalResumeInfoBean data) {
        super.setData(data);
        tv_notificationTitle.setText(data.getResumeTitle());
        tv_name.setText(data.getName());
        tv_typeName.setText(data.getOccClass().getTypeName());
        // The avatar URL is the server base address followed by the path returned from
        // TextUtils.repalaceImgUrl, loaded as a circle with ic_head_load_detail as the
        // placeholder.
        GlideUtils.getInstance().loadCricleImage(getContext(), "https://www.api-host.example" + TextUtils.repalaceImgUrl(data.getHeadPhoto()), img_head, R.mipmap.ic_head_load_detail);
        // Only sex values 0 and 1 set an icon. Any other value keeps whatever icon the reused row
        // already showed.
        switch (data.getSex()) {
            case 0:
                img_sex.setImageResource(R.mipmap.ic_sex_nv);
                break;
            case 1:
                img_sex.setImageResource(R.mipmap.ic_sex_nan);
                break;
        }
        // The work-type codes 0, 1 and 2 map to labels; other values leave the previous text in
        // place.
        switch (data.getFullTime()) {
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
        tv_loaction.setText(data.getProvinceName());
        // createDate is first turned into a timestamp by DateUtils.getTimeStamp, then formatted by
        // DateUtils.getDate.
        tv_createDate.setText(DateUtils.getDate(DateUtils.getTimeStamp(data.getCreateDate())));
        // Only the String "1" counts as pinned. Both the badge and the countdown are shown or
        // hidden together so that a reused row does not keep a stale state.
        if (data.getGetTop().equals("1")) {
            img_gettop.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            long timenow = Calendar.getInstance().getTimeInMillis();
            // The countdown is the distance from the current time in milliseconds to
            // getGetTopTime, as computed by DateUtils.getTimeStampDistance.
            String time = DateUtils.getTimeStampDistance(timenow, data.getGetTopTime());
            tv_time.setText(time + "后结束置顶");
        } else {
            img_gettop.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind and capture this bind's bean.
        // getAdapterPosition is read when the tap happens, so it reflects moves that occurred
        // after binding.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onDeleteClick(data, getAdapterPosition());
                }
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onTopClick(data, getAdapterPosition());
                }
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChildClickListener != null) {
                    onChildClickListener.onUpdateClick(data, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Implemented by the list's owner to act on the three row buttons. Each method receives the
     * bean and its adapter position at tap time.
     */
    public interface OnChildClickListener {
        void onDeleteClick(MyResumeModel.DataBean.PersonalResumeInfoBean bean, int position);

        void onTopClick(MyResumeModel.DataBean.PersonalResumeInfoBean bean, int position);

        void onUpdateClick(MyResumeModel.DataBean.PersonalResumeInfoBean bean, int position);
    }

    /**
     * Must be called for the buttons to have any effect; the stored listener is read only when a
     * tap happens.
     */
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }
}
