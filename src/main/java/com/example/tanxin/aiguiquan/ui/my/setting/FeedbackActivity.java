/*
 * Collects feedback text and an optional contact and posts them to the server. The title bar's
 * left action closes the screen. The right text action trims both fields, rejects an empty body
 * with a warning toast, and otherwise calls sendFeedBack. sendFeedBack builds form parameters and
 * posts them. A reply with error code 0 closes the screen and shows the server message as success;
 * any other code keeps the screen open and shows the message as info.
 */
package com.example.tanxin.aiguiquan.ui.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_feedback)
    EditText edFeedback;
    @BindView(R.id.ed_phone)
    EditText edPhone;

    @Override
    protected int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                // Because of the trim, input made only of spaces counts as empty and is rejected.
                String content = edFeedback.getText().toString().trim();
                String contactWay = edPhone.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.showWarningToast(FeedbackActivity.this, "请输入您的意见");
                } else {
                    sendFeedBack(content, contactWay);
                }
            }
        });
    }

    private void sendFeedBack(String content, String contactWay) {
        Map<String, String> map = new HashMap<String, String>();
        // contactWay is sent only when non-empty, so a blank phone field leaves the key out rather
        // than posting an empty value.
        if (contactWay.isEmpty()) {
            map.put("content", content);
        } else {
            map.put("content", content);
            map.put("contactWay", contactWay);
        }
        // The request is tagged with this activity, which lets OkHttpUtils find or cancel it by
        // that tag.
        OkHttpUtils.post().url("https://www.app-server.example//mobile/feedback/epistolize").params(map).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(FeedbackActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                if (model.getError() == 0) {
                    //发表成功
                    FeedbackActivity.this.finish();
                    ToastUtil.showSuccessToast(FeedbackActivity.this, model.getMessage());
                } else {
                    ToastUtil.showinfoToast(FeedbackActivity.this, model.getMessage());
                }
            }
        });
    }
}
