/*
 * Registers a new account with a phone number, password and SMS verification code, then signs the
 * user in. Clicks on the bound views all go through onClick. The code button calls sendCode, which
 * on success starts a 60-second countdown that keeps the button disabled; the register button
 * validates the inputs and calls Register. Once the server accepts the registration, Register
 * RSA-encrypts the password into the RSApsd field and calls getinfo. getinfo fetches the profile,
 * gets a new token through LoginUtils when the server answers 401, and on success caches the
 * profile, sets a JPush alias through the handler, posts login events and closes the screen.
 */
package com.example.tanxin.aiguiquan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.tanxin.aiguiquan.ui.my.setting.AboutActivity;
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

//注册
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.activity_register)
    RelativeLayout activityRegister;
    @BindView(R.id.titlebar)
    com.example.tanxin.aiguiquan.widget.TitleBar titlebar;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_psd)
    EditText edPsd;
    @BindView(R.id.img_look)
    ImageView imgLook;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.ch_protocol)
    CheckBox chProtocol;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.ed_checking)
    EditText edChecking;
    /**
     * Set in initView and used by the asynchronous callbacks for toasts and preference writes.
     */
    private Context context;
    /**
     * True while the password is shown as plain text; the img_look branch of onClick flips it.
     */
    boolean isLook = false;



    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // The left title bar button closes the screen without registering.
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        // The first icon matches the hidden state that isLook starts in.
        imgLook.setImageResource(R.mipmap.ic_ed_look);
    }

    @OnClick({R.id.tv_code, R.id.btn_login, R.id.img_look, R.id.tv_login, R.id.tv_protocol})
    public void onClick(View view) {
        // All three inputs are read and trimmed once before the switch; branches that don't need
        // them ignore them.
        String phone = edNum.getText().toString().trim();
        String psd = edPsd.getText().toString().trim();
        String code = edChecking.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_look:
                if (!isLook) {
                    // HideReturnsTransformationMethod shows the characters, and
                    // PasswordTransformationMethod masks them again.
                    edPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_look_see);
                    isLook = true;
                } else {
                    edPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgLook.setImageResource(R.mipmap.ic_ed_look);
                    isLook = false;
                }

                break;
            case R.id.tv_code:  //发送验证
                // A request is sent only for a number that passes isMobileNO; otherwise a warning
                // appears and nothing is sent.
                if (ExpressionUtil.isMobileNO(phone)) {
                    sendCode(phone);
                } else {
                    ToastUtil.showWarningToast(this, "请输入正确手机号");
                }


                break;
            case R.id.btn_login: //注册

                // The checks run in order and stop at the first failure, so only one toast
                // appears. For example, a valid phone with password "abc" fails at the length
                // check (3 < 6) and never reaches the code or protocol checks.
                if (!ExpressionUtil.isMobileNO(phone)) {
                    ToastUtil.showWarningToast(this, "请输入正确手机号");
                } else if (psd.isEmpty()) {
                    ToastUtil.showWarningToast(this, "密码不能为空");
                } else if (psd.length() < 6) {
                    ToastUtil.showWarningToast(this, "密码必须为6-16位字符");
                } else if (code.isEmpty()) {
                    ToastUtil.showWarningToast(this, "验证码不能为空");
                } else if (!chProtocol.isChecked()) {
                    ToastUtil.showWarningToast(this, "请勾选用户协议");
                } else {
                    Register(phone, psd, code);
                }
                break;
            case R.id.tv_protocol: //协议
                Intent intent = new Intent(this, AboutActivity.class);
                // AboutActivity receives the page title and URL as the "name" and "url" extras.
                intent.putExtra("name", "用户协议");
                intent.putExtra("url", "https://www.app-host.example/public/mobileAgreement");
                startActivity(intent);


                break;
            case R.id.tv_login:
                // The register screen is finished after starting login, so Back does not return to
                // it.
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                finish();


                break;
        }
    }

    /**
     * Counts 60,000 ms in 1,000 ms ticks. Integer division shows whole seconds, so 59,400 ms left
     * is shown as "59秒后重发".
     */
    CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // This is the only place that enables tvCode again after sendCode has disabled it.
            tvCode.setEnabled(true);
            tvCode.setText("重新发送");
        }
    };


    /**
     * 发验证码
     *
     * @param phone
     */
    private void sendCode(String phone) {
        // Sends the phone number as "username" to request an SMS code.
        OkHttpUtils
                .post()
                .url("https://www.app-host.example/certification/getMessageCode")
                .addParams("username", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // Error 0 means the code was sent. The button is disabled and the
                        // countdown started only then, so a failed send leaves the button usable
                        // at once.
                        if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(context, model.getMessage());
                            tvCode.setEnabled(false);
                            timer.start();
                        } else {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }
                    }
                });
    }

    /**
     * @param phone
     * @param psd
     * @param code
     * @功能描述：注册和登录
     */
    private void Register(final String phone, final String psd, String code) {

        // Sends the plain password together with the SMS code; the encrypted form is made only
        // after the server accepts the registration.
        OkHttpUtils
                .post()
                .url("https://www.app-host.example/mobile/member/regist")
                .addParams("username", phone)
                .addParams("password", psd)
                .addParams("codeNum", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(context, model.getMessage());
                            // Any exception while reading the key asset or encrypting is only
                            // printed. getinfo is then not reached, and the user stays on this
                            // screen after the success toast.
                            try {
                                //公钥加密
                                InputStream is = getResources().getAssets().open("rsa_public_key.pem");
                                // The public key comes from the PEM asset; the Base64 text of the
                                // encrypted bytes becomes RSApsd.
                                final PublicKey publicKey = RSAUtils.loadPublicKey(is);
                                byte[] encryptByte = RSAUtils.encryptData(psd.getBytes(), publicKey);
                                // RSApsd must be set before getinfo runs, because getinfo's
                                // success branch caches this field rather than its own parameter.
                                RSApsd = Base64Utils.encode(encryptByte);

                                //获取token
                                getinfo(token, phone, RSApsd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }
                    }
                });

    }

    /**
     * Log tag for all JPush alias messages in this class.
     */
    private static final String TAG = "JPUSH";
    /**
     * Holds the Base64 RSA-encrypted password. It is written by Register and read by getinfo when
     * caching.
     */
    String RSApsd;
    String token = "";

    /**
     * The token goes in the query string. tag(this) labels the request with this activity.
     */
    private void getinfo(final String access_token, final String num, final String psd) {
        OkHttpUtils
                .post()
                .url("https://www.app-host.example/v1/api/mobile/member/basicInformation?access_token=" + access_token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        MyInfoModel model = GsonUtil.GsonToBean(response, MyInfoModel.class);
                        // On 401, LoginUtils fetches a token using the phone and encrypted
                        // password. onSuccess calls getinfo again with that token, and onFail
                        // sends message 1 to the handler, which shows the wrong-account toast.
                        if (model.getCode() == 401) { //过期
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, num, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    getinfo(token, num, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        } else {
                            // A reply that is neither 401 nor error 0 ends here with no message to
                            // the user.
                            if (model.getError() == 0) {
                                ToastUtil.showSuccessToast(context, "登录成功");
                                // The token is stored on the model so EventBus subscribers receive
                                // it along with the profile.
                                model.setToken(access_token);
                                //友盟登陆
                                MobclickAgent.onProfileSignIn(edNum.getText().toString().trim());
                                //缓存token和密码
                                PreferencesUtil.putString(context, "AiGuiQuan", "token", access_token);
                                // The encrypted password is cached, never the plain one.
                                PreferencesUtil.putString(context, "AiGuiQuan", "psd", RSApsd);
                                PreferencesUtil.putBoolean(context, "AiGuiQuan", "isLogin", true);
                                PreferencesUtil.putString(context, "AiGuiQuan", "enterpriseName", model.getData().getUserInfo().getEnterpriseName());
                                PreferencesUtil.putString(context, "AiGuiQuan", "phone", edNum.getText().toString().trim());
                                PreferencesUtil.putString(context, "AiGuiQuan", "nickname", model.getData().getUserInfo().getNickName());
                                PreferencesUtil.putString(context, "AiGuiQuan", "imghead", model.getData().getUserInfo().getHeadImg());
                                PreferencesUtil.putInt(context, "AiGuiQuan", "enteAuthStatus", model.getData().getUserInfo().getEnteAuthStatus());
                                PreferencesUtil.putInt(context, "AiGuiQuan", "personAuthStatus", model.getData().getUserInfo().getPersonAuthStatus());
                                //别名  jpush
                                setAlias(model.getData().getUserInfo().getMemberId() + "");
                                // Profile subscribers are notified before the generic login event.
                                // RESULT_OK then lets a caller that started this screen for a
                                // result see that login succeeded.
                                EventBus.getDefault().post(model);
                                EventBus.getDefault().post(new IsLoginEvent(true));

                                setResult(RESULT_OK);
                                finish();
                            }

                        }

                    }
                });
    }

    /**
     * Kept apart from message 1, which the same handler uses for login failure.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * JPush reports the alias result here. Only timeout code 6002 is retried; any other nonzero
     * code is just logged.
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
                    // Resends the same alias after 3,000 ms. Each further 6002 schedules another
                    // retry, so retries continue until a different code arrives.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }


        }
    };
    /**
     * Shared by the alias retries and the re-login failure toast. It is built with no looper
     * argument, so messages run on the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Passes null tags, so only the alias is set, with mAliasCallback receiving
                    // the outcome.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case 1:
                    ToastUtil.showErrorToast(RegisterActivity.this, "账号或密码错误");
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


    /**
     * Posts to the handler instead of calling JPush directly, so the first attempt and every retry
     * take the same path.
     */
    private void setAlias(String num) {
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, num));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to tvCode after the activity is destroyed.
        timer.cancel();
    }

}
