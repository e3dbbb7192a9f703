/*
 * Resets a forgotten password using a phone number and an SMS code, then lets the user log
 * straight in. Tapping the code link posts the phone number to the message-code endpoint; if that
 * succeeds, the link is disabled and a 60-second countdown runs. Submit validates the fields,
 * RSA-encrypts the password with the public key in assets and posts phone, cipher and code to the
 * reset endpoint. After a successful reset a dialog offers login through getinfo, which gets a
 * token through LoginUtils on a 401 reply, stores the profile, sets the JPush alias through the
 * Handler and posts EventBus login events.
 */
package com.example.tanxin.aiguiquan.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MyInfoModel;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.RSA.Base64Utils;
import com.example.tanxin.aiguiquan.util.RSA.RSAUtils;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.MyBaseDialog;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.security.PublicKey;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class FindPasswordActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_psd)
    EditText edPsd;
    @BindView(R.id.img_look)
    ImageView imgLook;
    @BindView(R.id.ed_checking)
    EditText edChecking;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Set to this activity in initView and read by the getinfo callbacks and the handler for
     * toasts and preferences, so it is null until initView runs.
     */
    private Context context;
    /**
     * True while the password is shown as plain text; it starts false to match the masked field
     * and flips on each eye-icon click.
     */
    boolean isLook = false;
    /**
     * Base64 of the RSA-encrypted password from the last valid submit; getinfo's success branch
     * saves this field, not its rsApsd parameter, under the psd key.
     */
    String RSApsd;
    /**
     * Never assigned in this class, so the first getinfo call sends an empty access_token and only
     * a 401 reply leads to a real token.
     */
    String token = "";


    @Override
    protected int setLayout() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
         // Must be set before any request is made, since every callback that shows a toast or
         // writes preferences uses it.
         context = this;
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        // Starts with the closed-eye icon so the icon, isLook=false and the masked field agree.
        imgLook.setImageResource(R.mipmap.ic_ed_look);
    }

    @OnClick({R.id.img_look, R.id.tv_code, R.id.btn_login})
    public void onClick(View view) {
        // All three fields are read and trimmed on every click, whichever view was tapped, so
        // surrounding spaces never reach validation or the server.
        final String phone = edNum.getText().toString().trim();
       final String psd = edPsd.getText().toString().trim();
        String code = edChecking.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_look:
                if (!isLook) {
                    // Icon, transformation and flag change together, so the next click reverses
                    // all three.
                    edPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_look_see);
                    isLook = true;
                } else {
                    edPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_ed_look);
                    isLook = false;
                }
                break;
            case R.id.tv_code:
                // A code is requested only for a number that ExpressionUtil accepts as a mobile
                // number; the countdown starts later, from the server's success reply.
                if(ExpressionUtil.isMobileNO(phone)){
                    sendCode(phone);
                }else {
                    ToastUtil.showWarningToast(this,"请输入正确手机号");
                }

                break;
            case R.id.btn_login:

                // The checks run in this order: phone, empty password, short password, empty code.
                // The first failure shows a warning and returns without sending a request.
                if (!ExpressionUtil.isMobileNO(phone)) {
                    ToastUtil.showWarningToast(this, "请输入正确手机号");
                    return;
                }
                if (psd.isEmpty()) {
                    ToastUtil.showWarningToast(this, "密码不能为空");
                    return;
                }
                // A trimmed password of 5 characters stops here, for example; this method checks
                // no upper length.
                if (psd.length() < 6) {
                    ToastUtil.showWarningToast(this, "密码必须为6-16位字符");
                    return;
                }
                if (code.isEmpty()) {
                    ToastUtil.showWarningToast(this, "验证码不能为空");
                    return;
                }
                // The key is read from assets on each submit. The password's bytes, in the
                // platform default charset, are encrypted and Base64-encoded, and the result is
                // kept in the field so getinfo can save it later.
                try {
                    InputStream inpublic = getResources().getAssets().open("rsa_public_key.pem");
                    PublicKey publicKey = RSAUtils.loadPublicKey(inpublic);
                    byte[] encryptByte = RSAUtils.encryptData(psd.getBytes(), publicKey);
                    RSApsd = Base64Utils.encode(encryptByte);
                    findPassword(phone, RSApsd, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Posts the phone number, encrypted password and code to the reset endpoint, tagged with this
     * activity; the callbacks below handle the reply.
     */
    private void findPassword(final String phone, final String RSApsd, String code) {
        OkHttpUtils.post().url("https://www.portal.example/mobile/member/resetPassword")
                .tag(this)
                .addParams("username", phone)
                .addParams("password", RSApsd)
                .addParams("codeNum", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // Network or HTTP failures show the exception message in an error toast,
                        // and nothing is retried.
                        ToastUtil.showErrorToast(FindPasswordActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // Only error 0 counts as success; any other value shows the server's
                        // message as an info toast and leaves the form as it is.
                        if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(FindPasswordActivity.this, model.getMessage());

                            // The 确定 button starts login with the empty token field, the phone
                            // number captured at submit and the encrypted password; 取消 only
                            // dismisses the dialog and keeps this screen open.
                            new MyBaseDialog.Builder(FindPasswordActivity.this).setTitle("登录").setContent("是否直接登录").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getinfo(token,phone,RSApsd);
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else {

                            ToastUtil.showinfoToast(FindPasswordActivity.this, model.getMessage());
                        }
                    }
                });
    }

    private void sendCode(String phone) {
        OkHttpUtils.post().url("https://www.portal.example/certification/getMessageCode")
                .tag(this)
                .addParams("username", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(FindPasswordActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // The link is disabled before the countdown starts, so it can't be tapped
                        // again until onFinish re-enables it; after an error reply it stays
                        // enabled.
                        if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(FindPasswordActivity.this, model.getMessage());
                            tvCode.setEnabled(false);
                            timer.start();
                        } else {
                            ToastUtil.showinfoToast(FindPasswordActivity.this, model.getMessage());
                        }
                    }
                });
    }
    /**
     * Counts down 60000 ms in 1000 ms steps. onTick shows whole seconds by integer division, so
     * 42500 ms left shows 42秒后重发. There is one instance per activity, so each successful resend
     * restarts it.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            tvCode.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        public void onFinish() {
            // Re-enables the link so that another code can be requested.
            tvCode.setEnabled(true);

            tvCode.setText("重新发送");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick from writing to tvCode after the activity is destroyed.
        timer.cancel();
    }

    /**
     * Fetches member info with the given access token. A 401 code hands num and rsApsd to a new
     * LoginUtils: its success calls getinfo again with the returned token, and its failure posts
     * message 1. Any other reply with a nonzero error changes nothing that the user can see.
     */
    private void getinfo(String token, final String num, final String rsApsd) {
        OkHttpUtils.post().url("https://www.portal.example/v1/api/mobile/member/basicInformation?access_token=" +token)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                MyInfoModel model = GsonUtil.GsonToBean(response, MyInfoModel.class);
                if (model.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context, num, rsApsd);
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
                        ToastUtil.showSuccessToast(context, "登录成功");
                        // Here token is this method's parameter, so the token stored is the one
                        // this request actually used, not the empty field.
                        model.setToken(token);
                        MobclickAgent.onProfileSignIn( edNum.getText().toString().trim());

                        PreferencesUtil.putString(context, "AiGuiQuan", "token", token);
                        // RSApsd here is the field, so the Base64 cipher is stored, not the plain
                        // password.
                        PreferencesUtil.putString(context, "AiGuiQuan", "psd", RSApsd);
                        PreferencesUtil.putBoolean(context, "AiGuiQuan", "isLogin", true);
                        // Each of these values is read through model.getData().getUserInfo(),
                        // after token, psd and isLogin have already been written.
                        PreferencesUtil.putString(context, "AiGuiQuan", "enterpriseName", model.getData().getUserInfo().getEnterpriseName());

                        PreferencesUtil.putString(context, "AiGuiQuan", "phone", edNum.getText().toString().trim());
                        PreferencesUtil.putString(context, "AiGuiQuan", "nickname", model.getData().getUserInfo().getNickName());
                        PreferencesUtil.putString(context, "AiGuiQuan", "imghead", model.getData().getUserInfo().getHeadImg());
                        PreferencesUtil.putInt(context, "AiGuiQuan", "enteAuthStatus", model.getData().getUserInfo().getEnteAuthStatus());
                        PreferencesUtil.putInt(context, "AiGuiQuan", "personAuthStatus", model.getData().getUserInfo().getPersonAuthStatus());
                        // The member id, turned into a String by concatenation, becomes the push
                        // alias through the handler.
                        setAlias("" + model.getData().getUserInfo().getMemberId());
                        EventBus.getDefault().post(model);
                        EventBus.getDefault().post(new IsLoginEvent(true));
                        // RESULT_OK makes LoginActivity close itself as well when it started this
                        // screen.
                        setResult(RESULT_OK);
                        finish();
                    }

                }

            }
        });
    }

    private static final String TAG = "JPUSH";
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Bound to the looper of the thread that builds the activity. What 1001 calls JPush with the
     * alias in msg.obj, what 1 shows the wrong-credentials toast, and any other value is only
     * logged.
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
                    ToastUtil.showErrorToast(context, "账号或密码错误");
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Code 0 logs success. Code 6002 posts the same alias back to the handler after 3000 ms, so it
     * keeps retrying while 6002 repeats. Any other code is logged as an error and not retried.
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
        // Sending through the handler gives the first alias call and each retry the same path.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, memberId));
    }

}
