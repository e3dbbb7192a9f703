/*
 * Lets the signed-in user change their password. initView loads the saved token, phone and stored
 * password from the "AiGuiQuan" preferences and wires the title bar. Its right text action checks
 * both fields, RSA-encrypts them with the public key in the assets file and passes them to
 * updatepsd. updatepsd posts them; on a 401 code it logs in again through LoginUtils with the
 * saved phone and password and calls itself with the fresh token. On success it saves the
 * encrypted new password under "psd" and closes the screen, while the two eye icons toggle whether
 * each field shows its text.
 */
package com.example.tanxin.aiguiquan.ui.my.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.UpdateInfoModel;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.RSA.Base64Utils;
import com.example.tanxin.aiguiquan.util.RSA.RSAUtils;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.PublicKey;

import okhttp3.Call;

public class UpdatePsdActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_psd_old)
    EditText edPsdOld;
    @BindView(R.id.img_see_old)
    ImageView imgSeeOld;
    @BindView(R.id.ed_psd_new)
    EditText edPsdNew;
    @BindView(R.id.img_see_new)
    ImageView imgSeeNew;
    /**
     * Loaded once in initView and threaded through updatepsd so a 401 response can log in again
     * with them.
     */
    String phone,psd;

    private Context context;
    /**
     * Read once in initView; a retry after re-login gets its fresh token as a parameter, so this
     * field keeps the value it was loaded with.
     */
    String token;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_psd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                UpdatePsdActivity.this.finish();
            }
        });
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {

                // Trimming means leading or trailing spaces are never part of the password that is
                // checked or sent.
                String oldpsd = edPsdOld.getText().toString().trim();
                String newpsd = edPsdNew.getText().toString().trim();
                // The empty check comes first, so the length check only sees non-empty input; for
                // example old "abc123" (6 characters) and new "abcde" (5) pass this branch and
                // fail the next.
                if (oldpsd.isEmpty()||newpsd.isEmpty()){
                    ToastUtil.showWarningToast(context,"请输入密码");
                }else if (oldpsd.length()<6||newpsd.length()<6){
                    ToastUtil.showWarningToast(context,"请输入6-16位密码");
                }else {
                    // Reads the same preference key as phone, so username and phone normally carry
                    // the same value.
                    String name = PreferencesUtil.getString(UpdatePsdActivity.this, "AiGuiQuan", "phone");
                    try {
                        // The key is loaded from assets on every tap; any failure in loading,
                        // decoding or encrypting lands in the catch below, which only prints the
                        // trace, so no request is sent and no toast appears.
                        PublicKey publicKey = RSAUtils.loadPublicKey(getResources().getAssets().open("rsa_public_key.pem"));
                        // getBytes uses the platform default charset; the RSA output is
                        // Base64-encoded so it can travel as a form parameter.
                        String NewRSApsd = Base64Utils.encode(RSAUtils.encryptData(newpsd.getBytes(), publicKey));
                        String OldRSApsd = Base64Utils.encode(RSAUtils.encryptData(oldpsd.getBytes(), publicKey));
                        updatepsd(OldRSApsd, name,NewRSApsd,token,phone,psd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        // Both icons start in the hidden state, matching isLookOld and isLookNew starting false.
        imgSeeNew.setImageResource(R.mipmap.ic_see_no_black);
        imgSeeOld.setImageResource(R.mipmap.ic_see_no_black);
    }

    /**
     * Each flag records whether its field currently shows plain text; onClick flips it together
     * with the transformation method and icon.
     */
    boolean isLookOld = false,isLookNew=false;
    /**
     * oldpsd and rsApsd are already encrypted and Base64-encoded; phone and psd are only for
     * re-login if the token is rejected.
     */
    private void updatepsd(final String oldpsd, final String name, final String rsApsd, final String token, final String phone, final String psd){
        Log.i("username", "name: " + name);
        // The token goes in the access_token query parameter and the form carries the old
        // password, username and new password; tag(this) groups the call under this activity.
        OkHttpUtils.post().url("https://www.app.example/v1/api/mobile/member/updatePassword?access_token="+token).tag(this).addParams("oldPassword",oldpsd).addParams("username",name).addParams("password",rsApsd).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(UpdatePsdActivity.this,"服务器炸了，下面是炸弹信息："+e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                UpdateInfoModel model = GsonUtil.GsonToBean(response,UpdateInfoModel.class);
                // token expired: log in again, then retry with the new token
                if (model.getCode()==401){
                    // The retry reuses the already-encrypted old and new values, so nothing is
                    // re-encrypted; if login fails, only the failure message is shown.
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context,phone,psd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            updatepsd(oldpsd, name,rsApsd,token,phone,psd);
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.showErrorToast(context,message);
                        }
                    });
                }else {
                    // An error value of 0 means success; the stored "psd" becomes the Base64 RSA
                    // text of the new password, not the typed input, and later re-logins read that
                    // value.
                    if (model.getError()==0){
                        PreferencesUtil.putString(context, "AiGuiQuan", "psd", rsApsd);
                        ToastUtil.showSuccessToast(context,model.getMessage());
                        finish();
                    }else {
                        // Any other error value keeps the screen open and shows the server
                        // message.
                        ToastUtil.showinfoToast(context,model.getMessage());
                    }
                }

            }
        });

    }


    @OnClick({R.id.img_see_old, R.id.img_see_new})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_see_old:
                if (!isLookOld) {
                    // HideReturnsTransformationMethod shows the characters in plain text;
                    // PasswordTransformationMethod in the else branch masks them again.
                    edPsdOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgSeeOld.setImageResource(R.mipmap.ic_see_yes_black);
                    isLookOld = true;
                } else {
                    edPsdOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgSeeOld.setImageResource(R.mipmap.ic_see_no_black);
                    isLookOld = false;
                }
                break;
            case R.id.img_see_new:
                if (!isLookNew) {
                    edPsdNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgSeeNew.setImageResource(R.mipmap.ic_see_yes_black);
                    isLookNew = true;
                } else {
                    edPsdNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgSeeNew.setImageResource(R.mipmap.ic_see_no_black);
                    isLookNew = false;
                }
                break;
        }
    }

}
