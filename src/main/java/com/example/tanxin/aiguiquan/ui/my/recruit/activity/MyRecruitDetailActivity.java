/*
 * Shows one recruitment notice belonging to the user and lets them open editors for its parts. On
 * creation it reads the stored token, phone and psd plus the intent's "id", then RequestDate posts
 * the id and fills every view from the parsed MyRecruitDetailModel. A reply with code 401 triggers
 * a re-login through LoginUtils and a retry with the returned token. The four edit icons get
 * listeners only after a successful reply, and each launches an editor under its own request code.
 * Any return from an editor calls RequestDate again to reload the data.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.MyRecruitDetailModel;
import com.example.tanxin.aiguiquan.ui.my.UpdateIntroduceActivity;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Fields annotated with BindView are filled by MyRecruitDetailActivity_ViewBinding, which looks
 * each one up by its id and throws if a view is missing or of another type.
 */
public class MyRecruitDetailActivity extends BaseActivity {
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
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_jobdetail)
    ExpandableTextView tvJobdetail;
    @BindView(R.id.tv_companyIntroduction)
    ExpandableTextView tvCompanyIntroduction;
    @BindView(R.id.myupdate)
    ImageView myupdate;
    @BindView(R.id.otherupdate)
    ImageView otherupdate;
    @BindView(R.id.detailupdate)
    ImageView detailupdate;
    @BindView(R.id.companyupdate)
    ImageView companyupdate;
    /**
     * Access token placed in the request URL; it keeps the value read in initView, because the
     * retry after a re-login passes its new token only as a parameter.
     */
    String token;
    private Context context;
    private String id;
    /**
     * Stored login credentials, kept so that a refused token (code 401) can be renewed without
     * asking the user.
     */
    String phone,psd;
    @Override
    protected int setLayout() {
        return R.layout.activity_my_recruit_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context=this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
               finish();
            }
        });
        // Notice id from the launching screen; onActivityResult reuses it to reload.
        id=getIntent().getStringExtra("id");
        // An empty id shows an error toast and sends no request, so every view keeps its layout
        // default.
        if (id.isEmpty()){
            ToastUtil.showErrorToast(this,"卧槽，id怎么不见了");
        }else{
            RequestDate(id,phone,psd,token);
        }

    }

    /**
     * Posts notificationId to the view endpoint with the token in the query string and handles the
     * JSON reply in the callback; it is re-entered both after a re-login and after returning from
     * an editor.
     */
    private void RequestDate(final String  notificationId,final String phone,final String psd,String token) {
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://www.appserver.example/v1/api/mobile/notification/viewNotification?access_token="+token)
                .addParams("notificationId",notificationId)
                .build()
                .execute(new StringCallback() {
                    // Network or transport failure only shows a toast with the exception message;
                    // the views keep whatever they showed before.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //联网失败
                        ToastUtil.showErrorToast(context, "服务器炸裂，下面是错误信息"
                                + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        // The whole reply is parsed before its code is checked, so the 401 branch
                        // and the display branch read the same model.
                        final MyRecruitDetailModel model= GsonUtil.GsonToBean(response,MyRecruitDetailModel.class);
                        // 401 means the token was refused: log in again with the stored phone and
                        // psd, and on success call RequestDate once more with the fresh token; a
                        // failed login only shows its message.
                        if (model.getCode()==401){
                            LoginUtils loginUtils=new LoginUtils();
                            loginUtils.getcode( context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestDate( notificationId, phone,psd, token);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        }else{
                            // Any code other than 401 is treated as success, and getData() is read
                            // directly.
                            tvBrowse.setText(model.getData().getBrowseNum()+"浏览");
                            tvSendNum.setText(model.getData().getSendNum()+"投递");
                            tvDate.setText("发布时间:"+ DateUtils.stringToyymmdd(model.getData().getCreateDate()));
                            tvTitle.setText(model.getData().getNotificationTitle());
                            tvTypeName.setText(model.getData().getOccClass().getTypeName());
                            // Sex is a string code: "0", "1" and "2" map to three labels, and any
                            // other value leaves tvSex unchanged.
                            switch (model.getData().getSex()) {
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
                            // Full-time is an int code: 0 means both, 1 full-time and 2 part-time;
                            // other values leave tvFulltime unchanged.
                            switch (model.getData().getFullTime()) {
                                case 0:
                                    tvFulltime.setText("全职/兼职");
                                    break;
                                case 1:
                                    tvFulltime.setText("全职");
                                    break;
                                case 2:
                                    tvFulltime.setText("兼职");
                                    break;
                            }
                            tvRecruitNum.setText(model.getData().getRecruitNum() + "人");
                            tvSalaryType.setText(model.getData().getSalaryType());
                            // Province and city are joined unless they are equal: province "A"
                            // with city "B" shows "AB", while "A" with "A" shows "A" once.
                            tvCityName.setText(model.getData().getProvinceName().equals(model.getData().getCityName()) ? model.getData().getCityName() : model.getData().getProvinceName() + model.getData().getCityName());
                            tvCompanyName.setText(model.getData().getCompanyName());
                            // Only the string "1" shows the certified-firm icon; every other value
                            // shows the not-certified one.
                            imgRenzheng.setImageResource(model.getData().getAuthentication().equals("1") ? R.mipmap.ic_attest_firm : R.mipmap.ic_attest_no);
                            tvContacts.setText(model.getData().getContacts());
                            tvMobile.setText(model.getData().getMobile());
                            tvWechat.setText(model.getData().getWechat());
                            tvQQ.setText(model.getData().getQq());
                            tvEmail.setText(model.getData().getEmail());
                            tvAddress.setText(model.getData().getAddress());
                            tvJobdetail.setText(model.getData().getJobDetail());
                            tvCompanyIntroduction.setText(model.getData().getCompanyIntroduction());
                            // Listeners are set again on each successful reply, replacing the
                            // earlier ones, so each click carries the latest model.
                            myupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The whole model travels as an extra, which requires
                                    // MyRecruitDetailModel to be Serializable or Parcelable.
                                    Intent intent=new Intent(context, UpdateMyInfoActivity.class);
                                    intent.putExtra("model",model);
                                    startActivityForResult(intent,1001);
                                }
                            });
                            otherupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context, UpdatePublisherActivity.class);
                                    intent.putExtra("model",model);
                                    startActivityForResult(intent,1002);
                                }
                            });
                            detailupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both text editors receive a title, an endpoint URL that ends
                                    // in an empty access_token parameter, a line limit given as
                                    // the string "2000", the notice id converted to a string, and
                                    // the currently shown text trimmed.
                                    Intent intent=new Intent(context, UpdateIntroduceActivity.class);
                                    intent.putExtra("title","职位描述");
                                    intent.putExtra("url","https://www.jobsite.example/v1/api/mobile/notification/reJobdescri?access_token=");
                                    intent.putExtra("maxlines","2000");
                                    intent.putExtra("id",""+model.getData().getNotificationId());
                                    intent.putExtra("content",tvJobdetail.getText().toString().trim());
                                    startActivityForResult(intent,1003);
                                }
                            });
                            // Same editor as above, opened for the company introduction under
                            // request code 1004.
                            companyupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context, UpdateIntroduceActivity.class);
                                    intent.putExtra("title","公司介绍");
                                    intent.putExtra("url","https://www.jobsite.example/v1/api/mobile/notification/reIntro?access_token=");
                                    intent.putExtra("maxlines","2000");
                                    intent.putExtra("id",""+model.getData().getNotificationId());
                                    intent.putExtra("content",tvCompanyIntroduction.getText().toString().trim());
                                    startActivityForResult(intent,1004);
                                }
                            });
                        }
                    }

                });
    }

    /**
     * Reloads for every request code and every result, even when the editor was cancelled, so the
     * screen always shows server data after an editor closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RequestDate(id,phone,psd,token);

    }
}
