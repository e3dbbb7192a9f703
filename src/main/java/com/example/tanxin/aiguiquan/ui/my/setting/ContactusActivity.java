/*
 * Shows contact details and copies them to the clipboard on tap. The title bar's left action
 * closes the screen. A single onClick serves both lay_qq and lay_wechat by switching on the tapped
 * view's id. It copies the text currently shown in tvQq or tvWechat and confirms with a short
 * toast.
 */
package com.example.tanxin.aiguiquan.ui.my.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.widget.TitleBar;

public class ContactusActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;

    @Override
    protected int setLayout() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                ContactusActivity.this.finish();
            }
        });

    }

    @OnClick({R.id.lay_qq, R.id.lay_wechat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_qq:
                // setText replaces whatever the clipboard held. The copied value is read from the
                // text view at tap time, so changing the layout text changes what gets copied.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvQq.getText());
                Toast.makeText(this, "已复制QQ号至剪贴板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_wechat:
                ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm2.setText(tvWechat.getText());
                Toast.makeText(this, "已复制微信号至剪贴板", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
