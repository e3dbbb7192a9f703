/*
 * Edits one long text field of a job notification or a resume and saves it to the server. The
 * caller supplies the title, starting text, endpoint URL, record id and a character limit through
 * intent extras. A TextWatcher shows the live character count and changes its colour once the
 * limit is passed. The title bar's right button validates the trimmed text and calls RequestData,
 * which picks the form field names by matching the URL, posts them, and on success returns the new
 * text to the caller. A 401 response triggers a re-login and a resend.
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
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

/**
 * 修改介绍
 */

public class UpdateIntroduceActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_introduce)
    EditText edIntroduce;
    @BindView(R.id.tv_nowlines)
    TextView tvNowlines;
    @BindView(R.id.tv_maxlines)
    TextView tvMaxlines;
    private Context context;
    //登录必须参数
    String token, phone, psd;
    /**
     * url both selects the form field names in RequestData and, with the token appended, is the
     * address posted to; notificationId carries either a notification id or a resume id depending
     * on that URL.
     */
    String title, content, url, notificationId;
    /**
     * The limit counts characters, as both the counter and the save check compare it with text
     * length.
     */
    private int maxlines;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_introduce;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        //获取登录参数
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        //获取数据
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        notificationId = getIntent().getStringExtra("id");
        // The "maxlines" extra must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and initView stops here.
        maxlines = Integer.parseInt(getIntent().getStringExtra("maxlines"));
        //放开数据
        titlebar.setTitle(title);
        //头部点击事件
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View view) {
                finish();
            }
        });
        //右边点击事件
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View view) {
                // The text is trimmed before both checks and before sending. With a limit of 10,
                // "abc" followed by nine spaces shows 12 in red yet saves as "abc".
                String content = edIntroduce.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请完善信息");
                } else if (content.length() > maxlines) {
                    ToastUtil.showWarningToast(context, "字数超过限制");
                } else {
                    RequestData(token, phone, psd, content);
                }
            }
        });
        tvMaxlines.setText(maxlines + "");
        // The watcher is attached before setText below, so the initial content already updates the
        // counter.
        edIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The count includes spaces and line breaks, since it is the raw length of the
                // field.
                int length = charSequence.length();
                tvNowlines.setText(length + "");
                if (length > maxlines) {
                    // Switches to the warning colour only when the length is strictly greater than
                    // the limit; exactly maxlines characters keeps the normal colour.
                    tvNowlines.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvNowlines.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Setting the text fires onTextChanged, which fills the current-count label for the
        // starting content.
        edIntroduce.setText(content);
    }

    /**
     * The url must equal one of these endpoint strings exactly for a field to be added.
     * Notification endpoints send notificationId; resume endpoints send the same id as resumeId.
     */
    private void RequestData(final String token, final String phone, final String psd, final String content) {
        Map<String, String> map = new HashMap<>();
        if (url.equals("https://www.jobsite.example/v1/api/mobile/notification/reJobdescri?access_token=")) {
            map.put("jobDetail", content);
            map.put("notificationId", notificationId);
        } else if (url.equals("https://www.jobsite.example/v1/api/mobile/notification/reIntro?access_token=")) {
            map.put("companyIntroduction", content);
            map.put("notificationId", notificationId);
        } else if (url.equals("https://www.jobsite.example/v1/api/mobile/resume/reExper?access_token=")) {
            map.put("workExperience", content);
            map.put("resumeId", notificationId);
        } else if (url.equals("https://www.jobsite.example/v1/api/mobile/resume/reEdex?access_token=")) {
            map.put("educExperience", content);
            map.put("resumeId", notificationId);
        } else if (url.equals("https://www.jobsite.example/v1/api/mobile/resume/reIntro?access_token=")) {
            map.put("introduction", content);
            map.put("resumeId", notificationId);
        } else {
            ToastUtil.showErrorToast(context, "出现未知错误");
        }
        OkHttpUtils.post()
                .tag(this)
                .url(url + token)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸裂，下面是错误信息" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel codemodel = GsonUtil.GsonToBean(response, CodeModel.class);
                        // On 401 it logs in again and resends the same trimmed text with the new
                        // token.
                        if (codemodel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestData(token, phone, psd, content);
                                }

                                @Override
                                public void onFail(String fail) {
                                    ToastUtil.showErrorToast(context, fail);
                                }
                            });
                        } else {
                            // On success the saved text goes back in the "content" extra with
                            // RESULT_OK, so the caller can show it without reloading.
                            if (codemodel.getError() == 0) {
                                ToastUtil.showSuccessToast(context, codemodel.getMessage());
                                Intent intent = new Intent();
                                intent.putExtra("content", content);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showinfoToast(context, codemodel.getMessage());
                            }
                        }
                    }
                });
    }
}
