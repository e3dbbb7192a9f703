/*
 * Hosts three tab fragments in R.id.content. Each fragment is created on its first selection, then
 * hidden or shown, so a tab keeps its state while another is on screen. The tab TextViews'
 * selected state follows the shown tab. At start the activity also asks the server whether this
 * build is the newest and stores the answer as a string. The request is tagged with the activity
 * and cancelled in onDestroy.
 */
package com.example.tanxin.aiguiquan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CheckUpdateModel;
import com.example.tanxin.aiguiquan.ui.my.MyFragment;
import com.example.tanxin.aiguiquan.ui.notice.fragment.HomeFragment;
import com.example.tanxin.aiguiquan.ui.talent.fragment.TalentFragment;
import com.example.tanxin.aiguiquan.util.AppUtil;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.Call;

/**
 * The launcher: three bottom tabs, 首页, 人才 and 我的.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_talent)
    TextView tabTalent;
    @BindView(R.id.tab_my)
    TextView tabMy;

    /**
     * Index 0 is home, 1 is talent, 2 is my; a null slot means that tab has not been opened yet.
     */
    private Fragment[] fragments = new Fragment[3];
    /**
     * Same index order as fragments; filled in initView, after BaseActivity has bound the views.
     */
    private TextView[] tabs;
    /**
     * Stays "1" until the version check answers, and also when it fails. MyFragment gets the value
     * held at the moment tab 2 is first opened; a later reply does not reach an already created
     * MyFragment.
     */
    private String isNewest = "1";

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before showTab, which loops over tabs to set the selected state.
        tabs = new TextView[]{tabHome, tabTalent, tabMy};
        showTab(0);
        // The user-agent carries "ANDROID_" plus the app's version name. tag(this) pairs with the
        // cancelTag call in onDestroy.
        OkHttpUtils.get().url("https://www.app-server.example/mobile/member/checkVersion")
                .addHeader("user-agent", "ANDROID_" + AppUtil.getVersionName(this))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CheckUpdateModel model = GsonUtil.GsonToBean(response, CheckUpdateModel.class);
                        // Concatenating with "" turns the int into its decimal text, e.g. 0
                        // becomes "0".
                        isNewest = "" + model.getData().getIsNewest();
                    }
                });
    }

    @OnClick({R.id.tab_home, R.id.tab_talent, R.id.tab_my})
    public void onClick(TextView view) {
        // Any view other than the first two tabs maps to index 2.
        showTab(view == tabHome ? 0 : view == tabTalent ? 1 : 2);
    }

    /**
     * Hides every fragment created so far, then adds the chosen one if new or shows it if it
     * already exists, so only one tab fragment is visible at a time.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment()
                    : index == 1 ? new TalentFragment() : MyFragment.newInstance(isNewest);
            transaction.add(R.id.content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow applies the transaction synchronously, so the fragment is added or shown
        // before the tab states are updated.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the version check if it is still pending, so its callback does not run after the
        // activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
