/*
 * Edits the member's nickname. The EditText starts with the "name" intent extra and the stored
 * token, phone and password are read. The title bar's right text checks that the trimmed name and
 * the token are non-empty, then posts the name as nickName. A 401 reply logs in again and repeats
 * the post with the new token. Error 0 stores the nickname the server returns, hands it back to
 * the caller as the "name" extra with RESULT_OK, and closes the screen. Any other error shows the
 * server's message.
 */
package com.example.tanxin.aiguiquan.ui.my.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.UpdateInfoModel;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdateNameActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_name)
    EditText edName;

    private Context context;
    String token;
    String phone;
    String psd;
    /**
     * Holds only the starting value from the intent. The click handler reads the edited text into
     * its own local variable instead.
     */
    String name;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_name;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        name = getIntent().getStringExtra("name");
        edName.setText(name);
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        //返回
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        //完成
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                // Trimming means input of only spaces counts as empty and shows the warning
                // instead of a request.
                String name = edName.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请输入用户名");
                } else {
                    if(token.isEmpty()){
                        ToastUtil.showWarningToast(context, "token不能为空");
                    }else {
                        // The trimmed text is sent, so surrounding spaces never reach the server.
                        updatename(name, token, phone, psd);
                    }
                }
            }
        });
    }

    //请求接口
    private void updatename(final String name, String token, final String phone, final String psd) {
        OkHttpUtils
                .post()
                .url("https://www.service.example/v1/api/mobile/member/reNickname?access_token=" + token)
                .tag(this)
                .addParams("nickName", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(UpdateNameActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateInfoModel updateInfoModel = GsonUtil.GsonToBean(response, UpdateInfoModel.class);

                        if (updateInfoModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    // Retries with the same trimmed name and the new token.
                                    // Another 401 would repeat the login.
                                    updatename(name, token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (updateInfoModel.getError() == 0) {
                            ToastUtil.showSuccessToast(UpdateNameActivity.this, updateInfoModel.getMessage());
                            // Stores the nickname returned by the server, not the typed text, so
                            // preferences and the caller see what the server accepted.
                            PreferencesUtil.putString(UpdateNameActivity.this,"AiGuiQuan","nickname",updateInfoModel.getData().getNickName());
                            Intent intent = new Intent();
                            intent.putExtra("name",updateInfoModel.getData().getNickName());
                            // The result is set before finish so the calling activity receives the
                            // new name under the "name" key.
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            ToastUtil.showinfoToast(context, updateInfoModel.getMessage());
                        }
                    }
                });
    }

    //完成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_complete and returns whatever the superclass returns, which decides
        // whether the menu is shown.
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
