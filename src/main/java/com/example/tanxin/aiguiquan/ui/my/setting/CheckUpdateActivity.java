/*
 * Shows the app's name and version, marks whether a newer build exists, and checks the server for
 * updates when the user asks. initView reads the string extra "isNewest" and shows imgUpdate only
 * when it equals "0". Tapping lay_update calls RequestData. RequestData sends a GET whose
 * user-agent carries the version name, parses the JSON reply into CheckUpdateModel, and then
 * either shows an info toast or opens a dialog. The dialog's positive button hands the download
 * URL from that reply to DownloadUtils.
 */
package com.example.tanxin.aiguiquan.ui.my.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CheckUpdateModel;
import com.example.tanxin.aiguiquan.util.AppUtil;
import com.example.tanxin.aiguiquan.util.DownloadUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CheckUpdateActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.tv_appname)
    TextView tvAppname;
    @BindView(R.id.img_update)
    ImageView imgUpdate;
    /**
     * The "1" default is overwritten in initView by the intent extra, so callers must always pass
     * "isNewest".
     */
    String isNewest="1";

    @Override
    protected int setLayout() {
        return R.layout.activity_check_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                CheckUpdateActivity.this.finish();
            }
        });
        isNewest = getIntent().getStringExtra("isNewest");
        // Compared as a string: "0" shows the update marker and any other value hides it.
        if (isNewest.equals("0")) {
            imgUpdate.setVisibility(View.VISIBLE);
        } else {
            imgUpdate.setVisibility(View.GONE);
        }
        // The name and version are joined with no separator between them.
        tvAppname.setText(AppUtil.AppName(this) + AppUtil.getVersionName(this));
    }

    @OnClick(R.id.lay_update)
    public void onClick() {
        RequestData();
    }

    /**
     * 检查是否更新
     */
    private void RequestData() {
        // The user-agent carries platform and version; for example, version name 2.0 is sent as
        // "ANDROID_2.0".
        OkHttpUtils.get().url("https://www.app-server.example/mobile/member/checkVersion")
                .addHeader("user-agent", "ANDROID_" + AppUtil.getVersionName(CheckUpdateActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows an error toast; nothing is retried and the
                        // screen stays as it was.
                        ToastUtil.showErrorToast(CheckUpdateActivity.this, "系统服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // model is final so the positive-button listener below can still read its
                        // download URL after this callback has returned.
                        final CheckUpdateModel model = GsonUtil.GsonToBean(response, CheckUpdateModel.class);
                        // Only the integer 1 counts as up to date; any other value, such as 0,
                        // leads to the update dialog.
                        if (model.getData().getIsNewest() == 1) {
                            //最新版本
                            ToastUtil.showinfoToast(CheckUpdateActivity.this, "您已经是最新版了哦");
                        } else {
                            //非最新版本，出现对话框
                            new AlertDialog.Builder(CheckUpdateActivity.this)
                                    .setTitle("更新提醒")
                                    .setMessage("新版本:" + model.getData().getVersion() + "\n" + model.getData().getMessage())
                                    .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A new DownloadUtils bound to this activity is
                                            // created on each tap and is given the URL from the
                                            // same reply plus a fixed name string.
                                            DownloadUtils utils = new DownloadUtils(CheckUpdateActivity.this);
                                            utils.download(model.getData().getDownloadUrl(), "爱贵圈");
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }
}
