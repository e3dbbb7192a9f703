/*
 * Shows one sent record's job notification in read-only form. initView takes the notification id
 * from the launching intent's "id" extra. RequestDetails then fetches the notification with a GET
 * request and, on success, fills every bound view from the parsed NoticeDetailsModel. A missing
 * id, a network error, or an error flag from the server only shows a toast, and the views keep
 * their layout defaults.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.NoticeDetailsModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SendRecordDetailsActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.tv_browse)
    TextView tvBrowse;
    @BindView(R.id.tv_sendNum)
    TextView tvSendNum;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_typeName)
    TextView tvTypeName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_fulltime)
    TextView tvFulltime;
    @BindView(R.id.tv_recruitNum)
    TextView tvRecruitNum;
    @BindView(R.id.tv_salaryType)
    TextView tvSalaryType;
    @BindView(R.id.tv_cityName)
    TextView tvCityName;
    @BindView(R.id.tv_companyName)
    TextView tvCompanyName;
    @BindView(R.id.img_renzheng)
    ImageView imgRenzheng;
    @BindView(R.id.tv_contacts)
    TextView tvContacts;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_QQ)
    TextView tvQQ;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_jobdetail)
    ExpandableTextView tvJobdetail;
    @BindView(R.id.tv_companyIntroduction)
    ExpandableTextView tvCompanyIntroduction;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    @Override
    protected int setLayout() {
        return R.layout.activity_sendrecord_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        // With no id there is nothing to request, so only the error toast is shown and no call is
        // made.
        String id = getIntent().getStringExtra("id");
        if (id == null || id.isEmpty()) {
            ToastUtil.showErrorToast(SendRecordDetailsActivity.this,"卧槽，id怎么不见了");
        }else {
            RequestDetails(id);
        }
    }

    private void RequestDetails(String id) {
        // The notification id goes as the query parameter notificationId, and the request is
        // tagged with this activity.
        OkHttpUtils.get().url("https://www.jobboard.example/mobile/notification/notdetail").tag(this)
                .addParams("notificationId",id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or HTTP failures show the exception message in an error toast; the views
                // are left untouched.
                ToastUtil.showErrorToast(SendRecordDetailsActivity.this,"服务器炸了，下面是炸弹信息："+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i(response);
                // An error value of 1 means the server refused the request, and its message is
                // shown. Any other value is treated as success.
                NoticeDetailsModel model = GsonUtil.GsonToBean(response,NoticeDetailsModel.class);
                if (model.getError() == 1){
                    ToastUtil.showWarningToast(SendRecordDetailsActivity.this,model.getMessage());
                }else {
                    // The counts are shown with a suffix, e.g. 12 views becomes "12浏览" and 3
                    // deliveries becomes "3投递".
                    tvBrowse.setText(model.getData().getBrowseNum() + "浏览");
                    tvSendNum.setText(model.getData().getSendNum() + "投递");
                    // The creation date is reformatted by DateUtils.stringToyymmdd before being
                    // prefixed with the publish-time label.
                    tvDate.setText("发布时间:" + DateUtils.stringToyymmdd(model.getData().getCreateDate()));
                    tvTitle.setText(model.getData().getNotificationTitle());
                    tvTypeName.setText(model.getData().getOccClass().getTypeName());
                    // Sex arrives as a string code: "0" is female, "1" is male, "2" is no
                    // preference. Any other code leaves the text as it was.
                    switch (model.getData().getSex()){
                        case "0":
                            tvSex.setText("女");
                            break;
                        case "1":
                            tvSex.setText("男");
                            break;
                        case "2":
                            tvSex.setText("性别不限");
                            break;
                    }
                    // fullTime is an int code: 0 is either, 1 is full-time, 2 is part-time. Other
                    // values leave the text unchanged.
                    switch (model.getData().getFullTime()){
                        case 0:
                            tvFulltime.setText("皆可");
                            break;
                        case 1:
                            tvFulltime.setText("全职");
                            break;
                        case 2:
                            tvFulltime.setText("兼职");
                            break;
                    }
                    tvRecruitNum.setText(model.getData().getRecruitNum()+"人");
                    tvSalaryType.setText(model.getData().getSalaryType());
                    // When province and city names are equal, the city is shown once; otherwise
                    // the two are joined with no separator, e.g. "Guangdong" and "Shenzhen" give
                    // "GuangdongShenzhen".
                    tvCityName.setText(model.getData().getProvinceName().equals(model.getData().getCityName())?model.getData().getCityName():model.getData().getProvinceName()+model.getData().getCityName());
                    tvCompanyName.setText(model.getData().getCompanyName());
                    // Only an authentication value of exactly "1" shows the certified-company
                    // icon; every other value shows the not-certified icon.
                    imgRenzheng.setImageResource(model.getData().getAuthentication().equals("1")?R.mipmap.ic_attest_firm:R.mipmap.ic_attest_no);
                    tvContacts.setText(model.getData().getContacts());
                    tvMobile.setText(model.getData().getMobile());
                    tvWechat.setText(model.getData().getWechat());
                    tvQQ.setText(model.getData().getQq());
                    tvEmail.setText(model.getData().getEmail());
                    tvAddress.setText(model.getData().getAddress());
                    // Both long texts pass through ExpressionUtil.filterHtml before being placed
                    // in the expandable text views.
                    tvJobdetail.setText(ExpressionUtil.filterHtml(model.getData().getJobDetail()));
                    tvCompanyIntroduction.setText(ExpressionUtil.filterHtml(model.getData().getCompanyIntroduction()));
                }

            }
        });
    }
}
