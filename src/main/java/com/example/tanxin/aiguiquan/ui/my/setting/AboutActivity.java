/*
 * Sets the title bar from the "name" extra, then downloads the page at the "url" extra as text and
 * renders it in the WebView. That URL is used as the base, so relative links and resources resolve
 * against it. The request is tagged with this activity so that it can be cancelled in onDestroy.
 */
package com.example.tanxin.aiguiquan.ui.my.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import butterknife.BindView;
import okhttp3.Call;

/**
 * Shows a web page of the server (user agreement, about us). Extras: "name" (title) and "url".
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The left button only finishes the activity.
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                AboutActivity.this.finish();
            }
        });
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            titlebar.setTitle(name);
        }
        final String url = getIntent().getStringExtra("url");
        // Without a url, no request is made and the WebView stays blank.
        if (url == null) {
            return;
        }
        // The page is fetched with the app's HTTP client (so it reaches the configured server)
        // and then shown in the WebView.
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure is reported only as a toast; the WebView keeps whatever it
                        // showed before.
                        ToastUtil.showErrorToast(AboutActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The base URL lets relative paths in the HTML resolve; the null history
                        // URL leaves the WebView's default.
                        webview.loadDataWithBaseURL(url, response, "text/html", "utf-8", null);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still tagged with this activity before the base teardown runs.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
