/*
 * Lets the user edit the contact details of one of their recruitment posts and send them back to
 * the server. initView reads the stored token, phone and password, wires the title bar, and fills
 * the form from the MyRecruitDetailModel passed in the intent. setData also keeps the post id and
 * authentication value that RequestData sends later. Tapping the right title text checks the
 * required fields and posts every field. A 401 reply starts a new login and repeats the same
 * request with the returned token. A reply with error 0 closes the screen with RESULT_OK.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.MyRecruitDetailModel;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UpdatePublisherActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_companyName)
    EditText edCompanyName;
    @BindView(R.id.ed_contacts)
    EditText edContacts;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wechat)
    EditText edWechat;
    @BindView(R.id.ed_qq)
    EditText edQq;
    @BindView(R.id.ed_email)
    EditText edEmail;
    @BindView(R.id.ed_addres)
    EditText edAddres;
    @BindView(R.id.img_attest)
    ImageView imgAttest;

    private Context context;
    String token;
    String phone;
    String psd;
    /**
     * Authentication value copied from the loaded post; it sets whether the company name can be
     * edited and is sent back unchanged.
     */
    String state;
    /**
     * Id of the post being edited, kept as text; it is set in setData and read by every submit.
     */
    String notificationId;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_publisher;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // All three values come from the "AiGuiQuan" preferences group; phone and psd are kept so
        // an expired token can be renewed without asking the user.
        token= PreferencesUtil.getString(context,"AiGuiQuan","token");
        phone= PreferencesUtil.getString(context,"AiGuiQuan","phone");
        psd=PreferencesUtil.getString(context,"AiGuiQuan","psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                String compangname = edCompanyName.getText().toString().trim();
                String contacts = edContacts.getText().toString().trim();
                String mobile = edPhone.getText().toString().trim();
                // The checks run in order and the first failure shows its toast and stops the
                // submit, e.g. contacts "A" with a valid mobile passes the first two checks and is
                // stopped by the length check.
                if (compangname.isEmpty()|| contacts.isEmpty()||mobile.isEmpty()){
                    ToastUtil.showWarningToast(context,"请完善用户信息");
                    return;
                }
                if (!ExpressionUtil.isMobileNO(mobile)){
                    ToastUtil.showWarningToast(context,"请输入正确手机号");
                    return;
                }
                if (contacts.length()<2){
                    ToastUtil.showWarningToast(context,"请输入2-12位字符");
                    return;
                }
                    // The field token is passed here; the 401 path passes a fresh one instead.
                    RequestData(notificationId,compangname,contacts,mobile,token,phone, psd);

            }
        });

        // The post arrives as a Parcelable under the key "model"; setData needs it before any
        // submit, because it sets notificationId and state.
        MyRecruitDetailModel myRecruitModel = getIntent().getParcelableExtra("model");
        setData(myRecruitModel);


    }

    private void setData(MyRecruitDetailModel model) {
        edCompanyName.setText(model.getData().getCompanyName());
        edContacts.setText(model.getData().getContacts());
        edPhone.setText(model.getData().getMobile());
        edWechat.setText(model.getData().getWechat());
        edQq.setText(model.getData().getQq());
        edEmail.setText(model.getData().getEmail());
        edAddres.setText(model.getData().getAddress());
        // Appending "" turns the id into the text form that the request map needs.
        notificationId=model.getData().getNotificationId()+"";
        state = model.getData().getAuthentication();
        // Only the exact value "1" shows the badge and locks the company name; any other value
        // hides the badge and leaves the name editable.
        if (!state.isEmpty()&&state.equals("1")){
            imgAttest.setVisibility(View.VISIBLE);
            edCompanyName.setEnabled(false);
        }else {
            imgAttest.setVisibility(View.GONE);
            edCompanyName.setEnabled(true);
        }
    }



    /**
     * Only the required fields and the token come in as arguments; WeChat, QQ, email and address
     * are read from the form when the request is built, and authentication comes from the state
     * field.
     */
    private void RequestData(String notificationId,String compangname, String contacts, String mobile, String token, String phone, String psd) {
        Map<String, String> map = new HashMap<>();
        map.put("companyName",compangname);
        map.put("contacts",contacts);
        map.put("mobile",mobile);
        map.put("authentication",state);
        map.put("notificationId",notificationId);
        map.put("wechat",edWechat.getText().toString().trim());
        map.put("qq",edQq.getText().toString().trim());
        map.put("email",edEmail.getText().toString().trim());
        map.put("address",edAddres.getText().toString().trim());
        // Form POST with the token in the access_token query parameter, tagged with this activity.
        OkHttpUtils
                .post()
                .url("https://www.recruit-app.example/v1/api/mobile/notification/reIssue?access_token=" + token)
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or transport failure only shows the exception message; nothing
                        // is retried.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // The code field is checked before the error field, so a 401 reply never
                        // reaches the success or info branches.
                        if (model.getCode() == 401) {
                            // token expired: log in again, then retry with the new token
                            LoginUtils loginUtils = new LoginUtils();
                            // getcode starts the login with the stored phone and password, and the
                            // callback is registered right after it.
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    // The new token goes only to this repeat; the token field
                                    // keeps its old value.
                                    RequestData(notificationId,compangname,contacts,mobile,token,phone,psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        }else {
                            if (model.getError() == 0) {
                                ToastUtil.showSuccessToast(context, model.getMessage());
                                // RESULT_OK with an empty Intent tells the caller the post
                                // changed; no data is returned.
                                setResult(RESULT_OK,new Intent());
                                finish();
                            } else {
                                ToastUtil.showinfoToast(context, model.getMessage());
                            }
                        }

                    }

                });
    }

}
