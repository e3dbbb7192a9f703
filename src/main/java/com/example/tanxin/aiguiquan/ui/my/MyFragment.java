/*
 * Builds the account page: it shows login state, nickname, verification badge, avatar and red-dot
 * flags, and routes taps on account, resume, recruitment and settings rows to their activities.
 * initView reads all of this from the "AiGuiQuan" preferences, and EventBus messages keep it
 * current afterwards: initView registers the fragment and onDestroy unregisters it. A scroll
 * listener drives an ExpectAnim animation that collapses the header as the page scrolls. Avatar
 * changes go through a bottom sheet; the chosen photo or built-in icon is uploaded by
 * updateHeadimg, which logs in again with the stored phone and password when the server answers
 * 401 and then retries. Logout posts to the server, clears the preferences and broadcasts
 * IsLoginEvent(false).
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.AttestEvent;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.IsFlagEvent;
import com.example.tanxin.aiguiquan.model.IsLoginEvent;
import com.example.tanxin.aiguiquan.model.MyInfoModel;
import com.example.tanxin.aiguiquan.model.UpdateImgModel;
import com.example.tanxin.aiguiquan.ui.login.LoginActivity;
import com.example.tanxin.aiguiquan.ui.login.RegisterActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.AttestActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.MyNoticeActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdateNameActivity;
import com.example.tanxin.aiguiquan.ui.my.account.activity.UpdatePsdActivity;
import com.example.tanxin.aiguiquan.ui.my.adapter.HeadimgAdapter;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.AddRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.DownloadRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.MyRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.recruit.activity.ReceivedRecruitActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.AddResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.DeliveryRecordActivity;
import com.example.tanxin.aiguiquan.ui.my.resume.activity.MyResumeActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.AboutActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.CheckUpdateActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.ContactusActivity;
import com.example.tanxin.aiguiquan.ui.my.setting.FeedbackActivity;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.ImageUtils;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.SaveBitmap;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.MyBaseDialog;
import com.example.tanxin.aiguiquan.widget.WaveView;
import com.example.tanxin.aiguiquan.widget.imagebrower.ImageBrowseActivity;
import com.github.florent37.expectanim.ExpectAnim;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.github.florent37.expectanim.core.Expectations.belowOf;
import static com.github.florent37.expectanim.core.Expectations.centerHorizontalInParent;
import static com.github.florent37.expectanim.core.Expectations.height;
import static com.github.florent37.expectanim.core.Expectations.leftOfParent;
import static com.github.florent37.expectanim.core.Expectations.sameCenterVerticalAs;
import static com.github.florent37.expectanim.core.Expectations.scale;
import static com.github.florent37.expectanim.core.Expectations.toRightOf;
import static com.github.florent37.expectanim.core.Expectations.topOfParent;

public class MyFragment extends BaseFragment {

    /**
     * Header block that the collapse animation moves to the top-left corner and scales down.
     */
    @BindView(R.id.lay_head)
    RelativeLayout layHead;
    @BindView(R.id.img_natice)
    ImageView imgNatice;
    @BindView(R.id.img_renzheng)
    ImageView imgRenzheng;
    @BindView(R.id.view_wave)
    WaveView viewWave;
    @BindView(R.id.imgHead)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.background)
    View background;
    /**
     * Target height of the background view once the header is fully collapsed.
     */
    @BindDimen(R.dimen.height)
    int height;
    /**
     * Target height of the wave view once collapsed; the wave also stays directly below the
     * background.
     */
    @BindDimen(R.dimen.wavaheight)
    int wavaheight;
    @BindView(R.id.my_scroll)
    NestedScrollView myScroll;
    @BindView(R.id.nologin)
    LinearLayout nologin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @BindView(R.id.img_update)
    ImageView imgUpdate;
    @BindView(R.id.lay_zong)
    FrameLayout layZong;
    @BindView(R.id.img_attest)
    ImageView imgAttest;
    /**
     * Gates most row taps: when false they open LoginActivity instead. It is read from preferences
     * in initView and later changed only by IsLoginEvent, including the one that outLogin posts.
     */
    private boolean islogin;
    /**
     * One progress dialog, reused for every avatar upload.
     */
    private ProgressDialog dialog;
    private HeadimgAdapter headadapter;
    /**
     * Access token for avatar uploads, replaced when a MyInfoModel message arrives. A retry after
     * a 401 uses the new token it receives as a parameter and leaves this field unchanged.
     */
    private String token;
    /**
     * Avatar path after TextUtils.repalaceImgUrl. The site prefix is added only when the image is
     * loaded, so the large-image browser receives this value without it.
     */
    private String headurl;
    /**
     * Rebuilt by every setAmin call; the scroll listener always drives the most recent instance.
     */
    private ExpectAnim expectAnimMove;
    /**
     * Stored login credentials, passed to LoginUtils.getcode so an upload that gets 401 can obtain
     * a fresh token.
     */
    private String phone;
    private String psd;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @BindView(R.id.img_recruitment_get)
    ImageView imgRecruitmentGet;

    /**
     * Creates the fragment with an "isNewest" argument. initView and the update row read that
     * argument without a null check, so the fragment must be created through this method with a
     * non-null value.
     */
    public static MyFragment newInstance(String isNewest) {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        args.putString("isNewest", isNewest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_my;
    }
    /**
     * Red-dot flags for the notice, verification and received-recruitment rows, saved in
     * preferences by setNews.
     */
    private boolean isNotice;
    private boolean isAttess;
    private boolean isGetRec;
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        dialog = new ProgressDialog(context);
        islogin = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isLogin");
        isNotice = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isNotice");
        isAttess = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isAttess");
        isGetRec = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isGetRec");

        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        // Only the exact string "0" shows the update dot; any other value hides it.
        imgUpdate.setVisibility(getArguments().getString("isNewest").equals("0") ? View.VISIBLE : View.INVISIBLE);
        imgNatice.setVisibility(isNotice ? View.VISIBLE : View.INVISIBLE);
        imgAttest.setVisibility(isAttess ? View.VISIBLE : View.INVISIBLE);
        imgRecruitmentGet.setVisibility(isGetRec ? View.VISIBLE : View.INVISIBLE);
        // Logged in: show name and badge, hide the login/register prompt. Logged out: show the
        // default avatar and the prompt instead.
        if (islogin) {

                tvName.setVisibility(View.VISIBLE);
                imgRenzheng.setVisibility(View.VISIBLE);
                nologin.setVisibility(View.INVISIBLE);
                tvName.setText(PreferencesUtil.getString(context, "AiGuiQuan", "nickname"));
                // Company verification wins over personal: when both statuses are 1, the company
                // badge is shown. The same order is used in both onMessage handlers that set the
                // badge.
                if (PreferencesUtil.getInt(context, "AiGuiQuan", "enteAuthStatus") == 1) {
                    imgRenzheng.setImageResource(R.mipmap.ic_attest_firm);
                } else if (PreferencesUtil.getInt(context, "AiGuiQuan", "personAuthStatus") == 1) {
                    imgRenzheng.setImageResource(R.mipmap.ic_attest_personal);
                } else {
                    imgRenzheng.setImageResource(R.mipmap.ic_attest_no);
                }
            // Preferences hold the raw avatar path; it is cleaned here and then prefixed with the
            // site address for Glide.
            headurl= TextUtils.repalaceImgUrl(PreferencesUtil.getString(context,"AiGuiQuan","imghead"));
            GlideUtils.getInstance().loadCricleImage(context, "https://www.jobs-site.example" + headurl, imgHead, R.mipmap.ic_logo_cirdetail);
        } else {
            GlideUtils.getInstance().loadCricleImage(context, R.mipmap.ic_logo_cirdetail, imgHead);
            tvName.setVisibility(View.INVISIBLE);
            imgRenzheng.setVisibility(View.INVISIBLE);
            nologin.setVisibility(View.VISIBLE);
        }
        // The animation is built after the name text is set. The same rebuild happens after every
        // later name change, in onMessage and onActivityResult.
        setAmin();

    }

    /**
     * Describes the collapsed layout. The header moves to 10dp from the top and left edges at 30%
     * scale. The background shrinks to height. The name and the login prompt center horizontally,
     * level with the header. The badge sits right of the name, and the wave takes wavaheight below
     * the background. The listener then maps scroll position onto this animation.
     */
    private void setAmin() {
        expectAnimMove = new ExpectAnim().expect(layHead)                                              //view to change
                .toBe(
                        topOfParent().withMarginDp(10),
                        leftOfParent().withMarginDp(10),
                        scale(0.3f, 0.3f)
                )
                .expect(background)                                                     //view to change
                .toBe(
                        height(height).withGravity(Gravity.LEFT, Gravity.TOP)
                )
                .expect(nologin)
                .toBe(
                        centerHorizontalInParent(),
                        sameCenterVerticalAs(layHead)
                )
                .expect(tvName)
                .toBe(
                        centerHorizontalInParent(),
                        sameCenterVerticalAs(layHead)
                )
                .expect(imgRenzheng)                                                  //view to change
                .toBe(
                        toRightOf(tvName),
                        sameCenterVerticalAs(layHead)
                )
                .expect(viewWave)
                .toBe(
                        //同步位移
                        height(wavaheight),
                        belowOf(background)
                )

                .toAnimation();
        myScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll is scaled by 1.5, so the animation reaches 1 at two thirds of
                // getMaxScrollAmount. For example, with a maximum of 600, scrollY 200 gives 0.5
                // and scrollY 400 gives 1.0. Further scrolling yields values above 1.
                float percent = scrollY * 1.5f / v.getMaxScrollAmount();
                expectAnimMove.setPercent(percent);
            }
        });
    }



    /**
     * Sends the token read from preferences, not the token field, in a form POST tagged with this
     * fragment.
     */
    private void outLogin() {
        OkHttpUtils
                .post()
                .url("https://www.jobs-site.example/v1/api/mobile/member/loginOut")
                .tag(this)
                .addParams("access_token", PreferencesUtil.getString(context, "AiGuiQuan", "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows the message; login state and preferences
                        // stay as they were.
                        ToastUtil.showErrorToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any response that reaches onResponse is handled as a logout; the body is
                        // not parsed. Clearing the whole "AiGuiQuan" store also wipes the token,
                        // credentials and red-dot flags.
                        PreferencesUtil.cleandata(context, "AiGuiQuan");
                        ToastUtil.showSuccessToast(context, "退出登录成功");
                        tvName.setVisibility(View.INVISIBLE);
                        imgRenzheng.setVisibility(View.INVISIBLE);
                        nologin.setVisibility(View.VISIBLE);
                        GlideUtils.getInstance().loadCricleImage(context, R.mipmap.ic_logo_deteil, imgHead);
                        // This fragment also receives the event through its own subscription,
                        // which is where islogin becomes false.
                        EventBus.getDefault().post(new IsLoginEvent(false));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MyInfoModel info) {
        token = info.getToken();
        headurl= TextUtils.repalaceImgUrl(PreferencesUtil.getString(context,"AiGuiQuan","imghead"));
        GlideUtils.getInstance().loadCricleImage(context, "https://www.jobs-site.example" + headurl, imgHead, R.mipmap.ic_logo_cirdetail);
        tvName.setVisibility(View.VISIBLE);
        imgRenzheng.setVisibility(View.VISIBLE);
        nologin.setVisibility(View.INVISIBLE);
        tvName.setText(info.getData().getUserInfo().getNickName());
        if (info.getData().getUserInfo().getEnteAuthStatus() == 1) {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_firm);
        } else if (info.getData().getUserInfo().getPersonAuthStatus() == 1) {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_personal);
        } else {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_no);
        }
        setAmin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IsLoginEvent info) {
        islogin = info.isLogin;

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AttestEvent info) {
        if (info.getEnteAuthStatus() == 1) {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_firm);
        } else if (info.getPersonAuthStatus() == 1) {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_personal);
        } else {
            imgRenzheng.setImageResource(R.mipmap.ic_attest_no);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IsFlagEvent info) {
        setNews(info.getFlag(), info.islag());
    }

    /**
     * flag "1" selects the notice dot, "2" the verification dot and "3" the received-recruitment
     * dot; any other value is ignored. Only true is written to preferences. False hides the dot
     * but writes nothing, so the stored flag keeps its previous value.
     */
    private void setNews(String flag, boolean islag) {
        if (flag.equals("1")) {
            imgNatice.setVisibility(islag ? View.VISIBLE : View.INVISIBLE);
            if(islag){
                PreferencesUtil.putBoolean(context, "AiGuiQuan", "isNotice", true);
            }
        } else if (flag.equals("2")) {
            imgAttest.setVisibility(islag ? View.VISIBLE : View.INVISIBLE);
            if(islag){
                PreferencesUtil.putBoolean(context, "AiGuiQuan", "isAttess", true);
            }
        } else if (flag.equals("3")) {
            imgRecruitmentGet.setVisibility(islag ? View.VISIBLE : View.INVISIBLE);
            if(islag){
                PreferencesUtil.putBoolean(context, "AiGuiQuan", "isGetRec", true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    tvName.setText(data.getStringExtra("name"));
                    setAmin();
                }
                break;
        }
    }

    /**
     * Uploads the image at path as a multipart file field, with the token in the query string. The
     * response code decides among three paths: re-login and retry, success, or an info toast. The
     * phone and psd parameters are passed through unchanged into any retry.
     */
    private void updateHeadimg(final String path, String token, final String phone, final String psd) {
        File file = new File(path);
        OkHttpUtils
                .post()
                .url("https://www.jobs-site.example/v1/api/mobile/member/reHeadImg?access_token=" + token)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the progress dialog is dismissed, so it does not stay on
                        // screen.
                        ToastUtil.showErrorToast(context, "上传失败" + e.getMessage());
                        dialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1 and is shown multiplied by 100, so
                        // 0.5 is displayed as "50.0%". The dialog is shown on every update below 1
                        // and dismissed when progress reaches 1.
                        if (progress < 1) {
                            dialog.setMessage("上传中，" + progress * 100 + "%");
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.show();
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UpdateImgModel model = GsonUtil.GsonToBean(response, UpdateImgModel.class);
                        // 401 is checked before the error field. The callback logs in again and
                        // calls this method with the token it returns.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    updateHeadimg(path, token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (model.getError() == 0) {
                            ToastUtil.showSuccessToast(context, model.getMessage());
                           // The raw path is stored in preferences and the cleaned one in headurl,
                           // matching how initView reads it back.
                           headurl= TextUtils.repalaceImgUrl(model.getData().getHeadImg());
                            PreferencesUtil.putString(context,"AiGuiQuan","imghead",model.getData().getHeadImg());
                            GlideUtils.getInstance().loadCricleImage(context, "https://www.jobs-site.example" + headurl, imgHead, R.mipmap.ic_logo_deteil);
                        } else {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }
                    }
                });
    }

    @OnClick({R.id.tv_register, R.id.lay_acc_renzheng, R.id.lay_acc_pas,
            R.id.lay_acc_name, R.id.lay_acc_noc, R.id.lay_resume_my, R.id.lay_resume_add,
            R.id.lay_resume_send, R.id.lay_recruitment_my, R.id.lay_recruitment_send,
            R.id.lay_recruitment_get, R.id.lay_recruitment_download, R.id.lay_set_update,
            R.id.lay_set_feedback, R.id.lay_set_protocol,
            R.id.lay_set_contact, R.id.lay_set_about, R.id.lay_set_out,R.id.imgHead,R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                // Scrolling to the top fires the scroll listener, which brings the header
                // animation back to its expanded state before the next screen opens.
                myScroll.fullScroll(View.FOCUS_UP);
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.tv_login:
                myScroll.fullScroll(View.FOCUS_UP);
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.lay_acc_renzheng:
                // Account, resume and recruitment rows follow one rule: open the target when
                // logged in, otherwise open LoginActivity.
                startActivity(new Intent(context, islogin ? AttestActivity.class : LoginActivity.class));
                break;
            case R.id.lay_acc_pas:
                startActivity(new Intent(context, islogin ? UpdatePsdActivity.class : LoginActivity.class));
                break;
            case R.id.lay_acc_name:
                if (islogin) {
                    Intent intent = new Intent(context, UpdateNameActivity.class);
                    // Passes the current name on and waits for result 1000, which onActivityResult
                    // applies.
                    intent.putExtra("name", tvName.getText().toString().trim());
                    startActivityForResult(intent, 1000);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.lay_acc_noc:
                startActivity(new Intent(context, islogin ? MyNoticeActivity.class : LoginActivity.class));
                break;
            case R.id.lay_resume_my:
                startActivity(new Intent(context, islogin ? MyResumeActivity.class : LoginActivity.class));
                break;
            case R.id.lay_resume_add:
                startActivity(new Intent(context, islogin ? AddResumeActivity.class : LoginActivity.class));
                break;
            case R.id.lay_resume_send:
                startActivity(new Intent(context, islogin ? DeliveryRecordActivity.class : LoginActivity.class));
                break;
            case R.id.lay_recruitment_my:
                startActivity(new Intent(context, islogin ? MyRecruitActivity.class : LoginActivity.class));
                break;
            case R.id.lay_recruitment_send:
                startActivity(new Intent(context, islogin ? AddRecruitActivity.class : LoginActivity.class));
                break;
            case R.id.lay_recruitment_get:
                startActivity(new Intent(context, islogin ? ReceivedRecruitActivity.class : LoginActivity.class));
                break;
            case R.id.lay_recruitment_download:
                startActivity(new Intent(context, islogin ? DownloadRecruitActivity.class : LoginActivity.class));
                break;
            // Settings rows open regardless of login state. The update screen receives the same
            // isNewest value that controls the update dot.
            case R.id.lay_set_update:
                Intent intent=new Intent(context, CheckUpdateActivity.class);
                intent.putExtra("isNewest",getArguments().getString("isNewest"));
                startActivity(intent);
                break;
            case R.id.lay_set_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.lay_set_protocol:
                // AboutActivity is reused for both static pages, given a title and a page address
                // as extras.
                Intent intent2 = new Intent(context, AboutActivity.class);
                intent2.putExtra("name", "用户协议");
                intent2.putExtra("url", "https://www.jobs-site.example/public/mobileAgreement");
                startActivity(intent2);
                break;
            case R.id.lay_set_contact:
                startActivity(new Intent(context, ContactusActivity.class));

                break;
            case R.id.lay_set_about:
                Intent intent3 = new Intent(context, AboutActivity.class);
                intent3.putExtra("name", "关于我们");
                intent3.putExtra("url", "https://www.jobs-site.example/public/aboutUs");
                startActivity(intent3);
                break;
            case R.id.lay_set_out:
                if (islogin) {
                    // In this dialog the negative button runs outLogin and then closes, while the
                    // positive button only closes. When logged out, the row opens LoginActivity
                    // instead.
                    new MyBaseDialog.Builder(context)
                            .setTitle("注销")
                            .setContent("注销当前登录帐号")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    outLogin();
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).create().show();

                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.imgHead:
                if (islogin) {
                    // Bottom sheet with four actions: pick from the gallery, choose a built-in
                    // icon, view the current avatar large, or cancel. Each action dismisses the
                    // sheet.
                    final BottomSheetDialog dialog = new BottomSheetDialog(context);
                    View itemview = LayoutInflater.from(context).inflate(R.layout.dalog_sex, null);
                    itemview.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Single image selection with a 1:1 crop, compression and a camera
                            // button. Because selection is single, the callback reads only the
                            // first entry and uploads its compressed path.
                            FunctionConfig config = new FunctionConfig();
                            config.setType(1); // 默认为图片
                            config.setCompress(true);// 是否压缩
                            config.setEnablePreview(true);// 是否打开预览选项
                            config.setEnableCrop(true);// 是否打开剪切选项
                            config.setCopyMode(FunctionConfig.CROP_MODEL_1_1);// 裁剪比例
                            config.setEnablePixelCompress(true);// 是否启用像素压缩
                            config.setEnableQualityCompress(true);// 是否启用质量压缩
                            config.setSelectMode(FunctionConfig.MODE_SINGLE); // 多选 or 单选
                            config.setShowCamera(true);// 是否显示拍照按钮
                            config.setCompressQuality(100);// 图片压缩后输出质量
                            config.setCompressFlag(2);//压缩方式
                            PictureConfig.init(config);
                            PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                                @Override
                                public void onSelectSuccess(List<LocalMedia> list) {
                                    String path = list.get(0).getCompressPath();
                                    updateHeadimg(path, token, phone, psd);
                                }

                            });
                        }
                    });
                    itemview.findViewById(R.id.tv_paizao).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Nine built-in icons are shown in a four-column grid. The adapter
                            // field is replaced each time this grid opens.
                            final List<CodeModel> model = new ArrayList<CodeModel>();
                            model.add(new CodeModel(R.mipmap.sys_icon_1, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_2, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_3, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_4, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_5, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_6, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_7, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_8, "系统图片"));
                            model.add(new CodeModel(R.mipmap.sys_icon_9, "系统图片"));
                            final BottomSheetDialog dialogchild = new BottomSheetDialog(context);
                            View itemview = LayoutInflater.from(context).inflate(R.layout.dalog_head, null);
                            RecyclerView recycle = itemview.findViewById(R.id.recycle);
                            recycle.setLayoutManager(new GridLayoutManager(context, 4));
                            headadapter = new HeadimgAdapter(context, model);
                            recycle.setAdapter(headadapter);
                            headadapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onClick(final int position, View v) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The icon's getError() value is used as the drawable
                                            // resource id. The bitmap is converted and saved off
                                            // the UI thread, always under the same name "avater",
                                            // so each choice overwrites the previous file before
                                            // it is uploaded.
                                            Bitmap bitmap = ImageUtils.getInstance().drawableToBitmap(context.getResources().getDrawable(model.get(position).getError()));

                                            SaveBitmap.saveMyBitmap(context, bitmap, "avater");
                                            String imgpath = SaveBitmap.PATH + "/avater.png";
                                            updateHeadimg(imgpath, token, phone, psd);
                                            dialogchild.dismiss();
                                        }
                                    }).start();

                                }
                            });
                            dialogchild.setContentView(itemview);
                            dialogchild.show();
                        }
                    });
                    itemview.findViewById(R.id.tv_bigimage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The browser receives a one-item list holding headurl, without the
                            // site prefix, and opens at index 0 with a fade transition.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(headurl);
                            Intent intent = new Intent(context, ImageBrowseActivity.class);
                            intent.putStringArrayListExtra("images",list);
                            intent.putExtra("position",0);
                            context.startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            dialog.dismiss();
                        }
                    });
                    itemview.findViewById(R.id.tv_cacal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(itemview);
                    dialog.show();
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            // Other ids cannot arrive, because only the ids listed in @OnClick are bound to this
            // handler.
            default:
                break;
        }
    }


}
