/*
 * Lets the user pick one of their resumes and send it to a notice. initView loads the stored
 * token, phone and password plus the notificationId extra, then RequestData posts for the resume
 * list and fills the RecyclerView; the adapter reports the chosen resume id through a callback
 * into resumeId. The send button requires both ids before SendData posts them. Both requests treat
 * response code 401 as a rejected token: they log in again with the stored phone and password
 * through LoginUtils and, on success, repeat the same request with the token it returns.
 */
package com.example.tanxin.aiguiquan.ui.notice.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.MyResumeModel;
import com.example.tanxin.aiguiquan.ui.notice.adapter.CheckResumeAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 描述 选择简历页面
 */

public class SendResumeActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    /**
     * Replaced by a new adapter on every handled resume-list response.
     */
    private CheckResumeAdapter adapter;
    private Context context;
    /**
     * Empty until the user picks a resume in the list; onClick refuses to send while it is empty.
     */
    private String resumeId = "";
    private String notificationId = "";

    /**
     * Read from preferences in initView and passed to SendData on each send tap.
     */
    String token;
    String phone;
    String psd;
    @Override
    protected int setLayout() {
        return R.layout.activity_send_resume;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        recycle.setLayoutManager(new LinearLayoutManager(this));
        context = this;
        token = PreferencesUtil.getString(context,"AiGuiQuan","token");
        phone = PreferencesUtil.getString(context,"AiGuiQuan","phone");
        psd = PreferencesUtil.getString(context,"AiGuiQuan","psd");
        // Comes from the extra NoticeDetailsActivity supplies under this key.
        notificationId = getIntent().getStringExtra("notificationId");
        RequestData(token,phone,psd);

    }

    /**
     * 请求我的简历列表，登录失效时重新登录后再请求
     * @param token 登录凭证
     * @param phone 登录手机号
     * @param psd   密码
     */
    private void RequestData(String token, final String phone, final String psd) {
        // The token goes in the query string as access_token; the request carries no form
        // parameters.
        OkHttpUtils.post()
                .url("https://www.server.example/v1/api/mobile/resume/myResume?access_token=" + token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyResumeModel model = GsonUtil.GsonToBean(response, MyResumeModel.class);
                        // On 401 LoginUtils logs in with the stored phone and password, and
                        // onSuccess calls RequestData again with the returned token, so each
                        // further 401 repeats the cycle.
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestData(token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // Builds a fresh adapter from data.personalResumeInfo of the parsed
                            // response.
                            adapter = new CheckResumeAdapter(model.getData().getPersonalResumeInfo(), context);
                            recycle.setAdapter(adapter);

                            // The callback argument, named position, is stored as the resume id
                            // sent later; each pick replaces the previous one.
                            adapter.setResumeId(new CheckResumeAdapter.getResumeId() {
                                @Override
                                public void onclick(String position) {
                                    resumeId = position;
                                }
                            });
                        }

                    }
                });


    }


    /**
     * @param token         登录凭证
     * @param phone         登录手机号
     * @param psd           密码
     * @param notificationId 发出去的通告id
     * @param resumeId       选择的简历id
     */
    private void SendData(final String resumeId, final String token, final String phone, final String psd, final String notificationId) {
        // Both ids go as form parameters and the token in the query string.
        OkHttpUtils.post()
                .tag(this)
                .url("https://www.server.example/v1/api/mobile/notification/sendres?access_token=" + token)
                .addParams("notificationId",notificationId)
                .addParams("resumeId", resumeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // Same 401 handling as RequestData, retrying SendData with the same resume
                        // and notice ids and the new token.
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    SendData(resumeId, token, phone, psd,notificationId);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if(model.getError()==0){
                            // Error value 0 counts as success: the server message is shown and the
                            // screen closes; any other value shows the message and keeps the
                            // screen open for another try.
                            ToastUtil.showSuccessToast(context,model.getMessage());
                            finish();
                        }else {
                            ToastUtil.showinfoToast(context,model.getMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.btn_send)
    public void onClick() {
        // The resume choice is checked before the notice id, so a missing resume is reported
        // first.
        if (resumeId.isEmpty()) {
            ToastUtil.showWarningToast(this, "请选择简历");
        }else if (notificationId.isEmpty()){
            ToastUtil.showWarningToast(this, "没有获取到通告信息，请稍后重试");
        }
        else {
            SendData(resumeId,token,phone,psd,notificationId);
        }

    }
}
