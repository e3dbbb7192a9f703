/*
 * Shows the member's personal and enterprise verification status on two tabbed pages. On start it
 * clears the isAttess preference, posts IsFlagEvent("2", false), reads the stored token, phone and
 * password, and asks the server for both statuses through authStatus. A 401 reply logs in again
 * through LoginUtils with the stored phone and password, then repeats authStatus with the token it
 * returns. A success reply saves the enterprise name and both statuses, posts an AttestEvent, and
 * builds the ViewPager and SegmentTabLayout, so both stay empty until a request succeeds.
 */
package com.example.tanxin.aiguiquan.ui.my.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.AttestEvent;
import com.example.tanxin.aiguiquan.model.AttestModel;
import com.example.tanxin.aiguiquan.model.IsFlagEvent;
import com.example.tanxin.aiguiquan.ui.my.account.fragment.AssentFirmFragment;
import com.example.tanxin.aiguiquan.ui.my.account.fragment.AssentPersonFragment;
import com.example.tanxin.aiguiquan.ui.my.resume.adapter.TabPageAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AttestActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tab_layout)
    SegmentTabLayout tabLayout;

    private Context context;
    /**
     * Tab labels. Their order must match the order the fragments are added (person at 0,
     * enterprise at 1), because a tab position is used directly as a pager position and back.
     */
    private String[] title = {"个人认证", "企业认证"};
    /**
     * Created only inside a successful authStatus response, so it is null until then.
     */
    private ArrayList<Fragment> fragments;
    /**
     * token, phone and psd are read from the AiGuiQuan preferences in initView; phone and psd are
     * kept for the re-login that a 401 reply starts.
     */
    String token;
    String phone;
    String psd;

    @Override
    protected int setLayout() {
        return R.layout.activity_attest;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        // Runs before the request is sent, so the flag is cleared and the event posted even if the
        // status request later fails.
        EventBus.getDefault().post(new IsFlagEvent("2",false));
        PreferencesUtil.putBoolean(context,"AiGuiQuan","isAttess",false);
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        // Nothing is attached to the pager here. The adapter and both listeners are set only in
        // the success branch of the response.
        authStatus(token, phone, psd);

    }

    /**
     * Posts the token as an access_token query parameter with no body parameters. The reply's code
     * and error fields pick one of three branches: re-login, show message, or build the pages.
     */
    private void authStatus(String token, final String phone, final String psd) {
        OkHttpUtils
                .post()
                .url("https://www.service.example/v1/api/mobile/member/authStatus?access_token=" + token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        final AttestModel model = GsonUtil.GsonToBean(response, AttestModel.class);
                        // On 401 the same method runs again with the token that LoginUtils passes
                        // to onSuccess. A second 401 repeats this cycle, and a failed login only
                        // shows its message.
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    authStatus(token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (model.getError() != 0) {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        } else {
                            // Saves the enterprise name and both status codes under the AiGuiQuan
                            // preferences so other screens can read them without a request.
                            PreferencesUtil.putString(context,"AiGuiQuan","enterpriseName",model.getData().getEnterpriseName());
                            PreferencesUtil.putInt(context,"AiGuiQuan","enteAuthStatus",model.getData().getEnteAuthStatus());
                            PreferencesUtil.putInt(context,"AiGuiQuan","personAuthStatus",model.getData().getPersonAuthStatus());
                            // AttestEvent carries the personal status first and the enterprise
                            // status second.
                            EventBus.getDefault().post(new AttestEvent(model.getData().getPersonAuthStatus(), model.getData().getEnteAuthStatus()));
                            //加载fragment，点击切换
                            fragments = new ArrayList<>();
                            // Each fragment gets only its own status code through newInstance.
                            AssentPersonFragment assentPersonFragment = AssentPersonFragment.newInstance(model.getData().getPersonAuthStatus());
                            AssentFirmFragment assentFirmFragment = AssentFirmFragment.newInstance(model.getData().getEnteAuthStatus());
                            fragments.add(assentPersonFragment);
                            fragments.add(assentFirmFragment);
                            tabLayout.setTabData(title);
                            // TabPageAdapter takes a list, so the title array is copied into one
                            // in the same order.
                            ArrayList<String> mTitles = new ArrayList<>();
                            for (int i = 0; i < title.length; i++) {
                                mTitles.add(title[i]);
                            }
                            pager.setAdapter(new TabPageAdapter(getSupportFragmentManager(), mTitles, fragments));
                            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                                @Override
                                public void onTabSelect(int position) {
                                    // A tab tap moves the pager. onPageSelected below does the
                                    // reverse, so a swipe to page 1 selects the enterprise tab and
                                    // the two widgets stay in step.
                                    pager.setCurrentItem(position);
                                }

                                @Override
                                public void onTabReselect(int position) {

                                }
                            });
                            //tab滑动事件
                            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    tabLayout.setCurrentTab(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }
                    }
                });
    }

    @OnClick(R.id.btn_cancel)
    public void onClick() {
        // Closes the screen without any further request.
        finish();//返回

    }
}
