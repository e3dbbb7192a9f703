/*
 * Binds one notification record from the home list model into a recycled list row built from
 * item_homelist. The constructor looks up every child view once, and setData then turns the
 * record's numeric and string codes into display text and badge visibility each time the row is
 * bound.
 */
package com.example.tanxin.aiguiquan.ui.notice.viewholder;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.model.HomeListModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class HomeListViewHolder extends BaseViewHolder<HomeListModel.DataBean.NotificationInfoBean> {
    TextView tv_notificationTitle;
    TextView tv_salaryType;
    TextView tv_typeName;
    TextView tv_sex;
    TextView tv_fullTime;
    TextView tv_browseNum;
    TextView tv_sendNum;
    TextView tv_createDate;
    ImageView img_getTop;
    ImageView img_authentication;


    /**
     * Inflates item_homelist into the parent and caches each child view, so setData never has to
     * search the view tree again.
     */
    public HomeListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_homelist);
        tv_notificationTitle = $(R.id.tv_notificationTitle);
        tv_salaryType = $(R.id.tv_salaryType);
        tv_typeName = $(R.id.tv_typeName);
        tv_sex = $(R.id.tv_sex);
        tv_fullTime = $(R.id.tv_fullTime);
        tv_browseNum = $(R.id.tv_browseNum);
        tv_sendNum = $(R.id.tv_sendNum);
        tv_createDate = $(R.id.tv_createDate);
        img_getTop = $(R.id.img_getTop);
        img_authentication = $(R.id.img_authentication);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setData(HomeListModel.DataBean.NotificationInfoBean data) {
        super.setData(data);
        tv_notificationTitle.setText(data.getNotificationTitle());
        tv_salaryType.setText(data.getSalaryType());
        // The view count and delivery count are shown as the raw number with a fixed suffix, so a
        // browse count of 12 displays as "12浏览".
        tv_typeName.setText(data.getOccClass().getTypeName());
        tv_browseNum.setText(data.getBrowseNum()+"浏览");
        tv_sendNum.setText(data.getSendNum()+"投递");
        tv_createDate.setText(DateUtils.getDate(DateUtils.getTimeStamp(data.getCreateDate())));

        // Work type codes 0, 1 and 2 map to three fixed labels; for any other value nothing is
        // set, and the row keeps whatever text it already had.
        if(data.getFullTime()==0){
            tv_fullTime.setText("全职/兼职");
        }else if (data.getFullTime()==1){
            tv_fullTime.setText("全职");
        }else if(data.getFullTime()==2){
            tv_fullTime.setText("兼职");
        }

        // Sex is compared as a string, so "0", "1" and "2" each pick a label and any other value
        // leaves the view untouched.
        if(data.getSex().equals("0")){
            tv_sex.setText("女");
        }else if (data.getSex().equals("1")){
            tv_sex.setText("男");
        }else if (data.getSex().equals("2")){
            tv_sex.setText("性别不限");
        }

        // When isAll is true the pinned badge is hidden whatever getTop holds. Otherwise it shows
        // only when getTop is a non-null "1"; null or any other value hides it.
        if(data.isAll()){
            img_getTop.setVisibility(View.GONE);
        }else {
            if(!TextUtils.isNull(data.getGetTop())){
                img_getTop.setVisibility(data.getGetTop().equals("1")?View.VISIBLE:View.GONE);
            }else {
                img_getTop.setVisibility(View.GONE);
            }
        }

        // The verification badge follows the same rule: it is visible only for "1", and hidden for
        // null or any other value.
        if(!TextUtils.isNull(data.getAuthentication())){
            img_authentication.setVisibility(data.getAuthentication().equals("1")?View.VISIBLE:View.GONE);
        }else {
            img_authentication.setVisibility(View.GONE);
        }
    }
}
