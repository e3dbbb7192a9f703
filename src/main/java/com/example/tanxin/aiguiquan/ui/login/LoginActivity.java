/*
 * Signs a user in with a phone number or email and a password, and opens password recovery or
 * registration. Submit validates the fields, RSA-encrypts the password with the key in assets and
 * calls getinfo with the empty token field. A 401 reply makes LoginUtils log in and call getinfo
 * again with the new token. A success reply stores the profile, sets the JPush alias through the
 * Handler and posts EventBus login events. Recovery and registration are started for results, and
 * either one returning RESULT_OK closes this screen too.
 */
package com.example.tanxin.aiguiquan.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MyInfoModel;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.RSA.Base64Utils;
import com.example.tanxin.aiguiquan.util.RSA.RSAUtils;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.security.PublicKey;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_psd)
    EditText edPsd;
    @BindView(R.id.img_look)
    ImageView imgLook;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forgetpsd)
    TextView tvForgetpsd;
    /**
     * True while the password is shown as plain text; the eye-icon click flips it.
     */
    boolean isLook = false;
    /**
     * Base64 of the encrypted password from the last valid submit; getinfo saves this field under
     * the psd key.
     */
    String RSApsd;
    /**
     * Never assigned here, so the first info request carries an empty access_token.
     */
    String token = "";


    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        // Closed-eye icon to match the masked field and isLook=false.
        imgLook.setImageResource(R.mipmap.ic_ed_look);
    }

    @OnClick({R.id.img_look, R.id.btn_login, R.id.tv_forgetpsd, R.id.tv_register})
    public void onClick(View view) {
        // Both fields are read and trimmed on every click, including the navigation links.
        String num = edNum.getText().toString().trim();
        String psd = edPsd.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_look:
                if (!isLook) {
                    edPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_look_see);
                    isLook = true;
                } else {
                    edPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_ed_look);
                    isLook = false;
                }
                break;
            case R.id.btn_login:

                // The login name passes if either the mobile check or the email check accepts it;
                // only failing both stops here.
                if (!ExpressionUtil.isMobileNO(num) && !ExpressionUtil.isEmail(num)) {
                    ToastUtil.showWarningToast(this, "请输入正确手机号或者邮箱");
                    return;
                }
                // Next, empty passwords and then passwords shorter than 6 characters are rejected,
                // each with its own warning and no request.
                if (psd.isEmpty()) {
                    ToastUtil.showWarningToast(this, "密码不能为空");
                    return;
                }
                if (psd.length() < 6) {
                    ToastUtil.showWarningToast(this, "密码必须为6-16位字符");
                    return;
                }
                // The password bytes, in the platform default charset, are encrypted with the key
                // from assets and Base64-encoded into the field before getinfo starts.
                try {
                    InputStream inpublic = getResources().getAssets().open("rsa_public_key.pem");
                    PublicKey publicKey = RSAUtils.loadPublicKey(inpublic);
                    byte[] encryptByte = RSAUtils.encryptData(psd.getBytes(), publicKey);
                    RSApsd = Base64Utils.encode(encryptByte);
                    getinfo(token, num, RSApsd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgetpsd:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                // onActivityResult uses request code 1000 to recognise the recovery screen.
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_register:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                // Request code 1001 marks the register screen.
                startActivityForResult(registerIntent, 1001);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either child finishes this screen only with RESULT_OK; backing out leaves it open, and
        // other request codes are ignored.
        switch (requestCode){
            case 1000:
                if (resultCode == RESULT_OK){
                    finish();
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK){
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches member info with the given token. A 401 code hands num and rsApsd to a new
     * LoginUtils: success calls getinfo again with the returned token, and failure posts message
     * 1. Any other reply with a nonzero error changes nothing visible.
     */
    private void getinfo(String token, final String num, final String rsApsd) {
        OkHttpUtils.post().url("https://www.portal.example/v1/api/mobile/member/basicInformation?access_token=" +token)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(LoginActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                MyInfoModel model = GsonUtil.GsonToBean(response, MyInfoModel.class);
                if (model.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(LoginActivity.this, num, rsApsd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            getinfo(token, num, rsApsd);
                        }

                        @Override
                        public void onFail(String message) {
                            // Message 1 goes through the handler, which shows the
                            // wrong-credentials toast.
                            handler.sendEmptyMessage(1);
                        }
                    });
                } else {
                    if (model.getError() == 0) {
                        ToastUtil.showSuccessToast(LoginActivity.this, "登录成功");
                        MobclickAgent.onProfileSignIn( edNum.getText().toString().trim());
                        // Here token is the method parameter, the token this request used, not the
                        // empty field.
                        model.setToken(token);
                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "token", token);
                        // RSApsd here is the field, so the stored password is the Base64 cipher.
                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "psd", RSApsd);
                        PreferencesUtil.putBoolean(LoginActivity.this, "AiGuiQuan", "isLogin", true);
                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "enterpriseName", model.getData().getUserInfo().getEnterpriseName());

                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "phone", edNum.getText().toString().trim());
                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "nickname", model.getData().getUserInfo().getNickName());
                        PreferencesUtil.putString(LoginActivity.this, "AiGuiQuan", "imghead", model.getData().getUserInfo().getHeadImg());
                        PreferencesUtil.putInt(LoginActivity.this, "AiGuiQuan", "enteAuthStatus", model.getData().getUserInfo().getEnteAuthStatus());
                        PreferencesUtil.putInt(LoginActivity.this, "AiGuiQuan", "personAuthStatus", model.getData().getUserInfo().getPersonAuthStatus());
                        // The member id, turned into a String by concatenation, becomes the push
                        // alias through the handler.
                        setAlias( ""+ model.getData().getUserInfo().getMemberId());
                        EventBus.getDefault().post(model);
                        EventBus.getDefault().post(new IsLoginEvent(true));
                        // Finishing here sets no result.
                        finish();
                    }

                }

            }
        });
    }

    private static final String TAG = "JPUSH";
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * What 1001 calls JPush with the alias in msg.obj, what 1 shows the wrong-credentials toast,
     * and any other value is only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case 1:
                    ToastUtil.showErrorToast(LoginActivity.this, "账号或密码错误");
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Code 0 logs success, code 6002 posts the same alias back after 3000 ms, and any other code
     * is logged as an error with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 3 秒来调用 Handler 设置别名
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    // 设置推送别名
    private void setAlias(String memberId) {
        // The first alias call and its retries both go through the handler.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, memberId));
    }
}
