/*
 * Lets the user edit a resume's contact fields (phone, WeChat, QQ, email), pre-filled from a
 * parcelable model passed in the launching intent, and posts them to the server. Tapping the title
 * bar's right text checks the phone number with ExpressionUtil.isMobileNO and then calls send,
 * which posts every field with the stored access token. A 401 reply logs in again through
 * LoginUtils with the stored phone and password and re-sends with the new token. A reply with
 * error 0 returns RESULT_OK and closes the screen, and any other reply shows the server message.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdateResumeContactsActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wechat)
    EditText edWechat;
    @BindView(R.id.ed_qq)
    EditText edQq;
    @BindView(R.id.ed_email)
    EditText edEmail;
    /**
     * Read from the "AiGuiQuan" preferences in initView; send takes them as parameters so that the
     * 401 retry can pass a freshly issued token instead of this field.
     */
    String token, phone, psd, resumeId;
    private Context context;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_resume_contacts;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        // The listener reads context, which is assigned further down in initView, but clicks
        // arrive only after initView has returned, so context is set by then.
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                String phoneNumber = edPhone.getText().toString().trim();
                // Only the phone number is validated; an empty WeChat, QQ or email is posted as an
                // empty string.
                if (!ExpressionUtil.isMobileNO(phoneNumber)) {
                    Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    send(phoneNumber, token, phone, psd);
                }
            }
        });
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");

        // The caller must put a TalentDetailsModel.DataBean under the key "model"; its resume id
        // is kept for the request.
        TalentDetailsModel.DataBean model = getIntent().getParcelableExtra("model");
        // String concatenation turns the numeric id into form text, e.g. 42 becomes "42".
        resumeId = "" + model.getResumeId();
        setData(model);
    }

    private void setData(TalentDetailsModel.DataBean model) {
        edPhone.setText(model.getPhoneNumber());
        edWechat.setText(model.getWechat());
        edQq.setText(model.getQq());
        edEmail.setText(model.getEmail());
    }

    /**
     * WeChat, QQ and email are read from the fields each time the request is built, so a retried
     * call sends whatever text they hold at that moment.
     */
    private void send(final String phoneNumber, final String token, final String phone, final String psd) {
        OkHttpUtils.post().url("https://www.jobportal.example" + "/v1/api/mobile/resume/reContact" + "?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .addParams("phoneNumber", phoneNumber)
                .addParams("wechat", edWechat.getText().toString().trim())
                .addParams("qq", edQq.getText().toString().trim())
                .addParams("email", edEmail.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                                 // 401: token expired, log in again and retry
                                 if (model.getCode() == 401) {
                                     final LoginUtils utils = new LoginUtils();
                                     utils.getcode(context, phone, psd);
                                     utils.setLogin(new LoginUtils.Login() {
                                         @Override
                                         public void onSuccess(String token) {
                                             send(phoneNumber, token, phone, psd);
                                         }

                                         @Override
                                         public void onFail(String str) {
                                             ToastUtil.showErrorToast(context, str);
                                         }
                                     });
                                 } else if (model.getError() == 0) {
                                     ToastUtil.showSuccessToast(context, model.getMessage());
                                     Intent intent = new Intent();
                                     setResult(RESULT_OK, intent);
                                     finish();
                                 } else {
                                     // Any other error keeps the screen open with the server's
                                     // message, so the user can correct the input and save again.
                                     ToastUtil.showinfoToast(context, model.getMessage());
                                 }
                             }
                         }

                );
    }
}
