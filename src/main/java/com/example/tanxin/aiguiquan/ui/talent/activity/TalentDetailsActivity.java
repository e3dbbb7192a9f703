/*
 * Shows one résumé in full and lets a logged-in user request its download. initView reads the
 * saved credentials and the résumé id, then loads the details through one of two endpoints: an
 * authenticated one, which also returns contact details, or an anonymous one, which does not. Both
 * responses fill the same header, profile and photo views, and the photo strip shares its list
 * with the image browser. The authenticated call and the download call both handle a 401 the same
 * way: they log in again, store the new token in the token field, and repeat themselves. A scroll
 * listener on the app bar fades the title bar out and then back in as the header collapses.
 */
package com.example.tanxin.aiguiquan.ui.talent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.IsDownloadModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.ui.my.TopActivity;
import com.example.tanxin.aiguiquan.ui.my.adapter.ResumePhotoAdapter;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.TextUtils;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.example.tanxin.aiguiquan.widget.imagebrower.ImageBrowseActivity;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class TalentDetailsActivity extends BaseActivity {
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.toobbar_coll)
    CollapsingToolbarLayout toobbarColl;
    @BindView(R.id.lay_appbar)
    AppBarLayout layAppbar;
    @BindView(R.id.tv_down)
    TextView tvDown;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tv_browse)
    TextView tvBrowse;
    @BindView(R.id.tv_cityName)
    TextView tvCityName;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_resumeTitle)
    TextView tvResumeTitle;
    @BindView(R.id.tv_fullTime)
    TextView tvFullTime;
    @BindView(R.id.tv_typeName)
    TextView tvTypeName;
    @BindView(R.id.tv_workExperience)
    ExpandableTextView tvWorkExperience;
    @BindView(R.id.tv_educExperience)
    ExpandableTextView tvEducExperience;
    @BindView(R.id.tv_introduction)
    ExpandableTextView tvIntroduction;
    @BindView(R.id.card_photo)
    CardView cardPhoto;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_QQ)
    TextView tvQQ;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.lay_nodownload)
    CardView layNodownload;
    @BindView(R.id.lay_yesdownload)
    LinearLayout layYesdownload;

    @BindView(R.id.titlebar)
    TitleBar titlebar;

    /**
     * Credentials read from the "AiGuiQuan" preferences in initView. token is overwritten after a
     * successful re-login, so the next request, including a download tap, sends the refreshed
     * value.
     */
    String psd;
    String phone;
    String token;
    String resumeId;

    private Context context;
    /**
     * Backs the detail photo strip. It is the same list object handed to the adapter and to the
     * image browser, so a tapped position indexes straight into it.
     */
    private ArrayList<String> list;
    private boolean isLogin;
    private ResumePhotoAdapter adapter;
    /**
     * Holds the result of repalaceImgUrl for the head photo once a details response arrives. Until
     * then it is empty, so tapping the header browses a single empty entry.
     */
    private String bigImage = "";


    @Override
    protected int setLayout() {
        return R.layout.activity_talent_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The activity is kept as context so the anonymous callbacks below can show toasts and
        // start activities with it.
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        isLogin = PreferencesUtil.getBoolean(context, "AiGuiQuan", "isLogin");

        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });

        list = new ArrayList<>();
        // The photo strip scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        // The id comes from the launching intent's "id" extra. When it is empty, a toast is shown
        // and no request is made.
        resumeId = getIntent().getStringExtra("id");

        if (resumeId.isEmpty()) {
            ToastUtil.showErrorToast(this, "卧槽，id怎么不见了");
        } else {
            // isLogin is read once here and decides which endpoint supplies the details. The same
            // flag later gates the download button.
            if (isLogin) {
                RequestDetailsLogin(resumeId, token, phone, psd);
            } else {
                RequestDetails(resumeId);
            }

        }
        // Title bar fades out over the first half of the scroll range, then fades back in with the toolbar background
        layAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example with a total scroll range of 400, so halfScroll is 200. An offset of
                // -100 gives abs 100, which is below 200, so the background is transparent and
                // alpha is 1 - 100/200 = 0.5. An offset of -300 switches to bg_toolbar_top with
                // alpha (300 - 200)/200 = 0.5. At -400 alpha is 1, and at 0 it is 1 as well.
                float halfScroll = (float) (appBarLayout.getTotalScrollRange() * 0.5);
                int offSetAbs = Math.abs(verticalOffset);
                float percentage;
                if (offSetAbs < halfScroll) {
                    titlebar.setBackgroundResource(R.color.transparent);
                    percentage = 1 - offSetAbs / halfScroll;
                } else {
                    titlebar.setBackgroundResource(R.drawable.bg_toolbar_top);
                    percentage = (offSetAbs - halfScroll) / halfScroll;
                }
                titlebar.setAlpha(percentage);
            }
        });
    }

    /**
     * Loads the résumé through the token-authenticated endpoint, which is the only path that fills
     * the contact section. The parameters are passed in explicitly, so the re-login retry can call
     * it again with a fresh token.
     */
    private void RequestDetailsLogin(String resumeId, String token, String phone, String psd) {
        // The token travels as an access_token query parameter, while the résumé id goes in the
        // form body. Tagging the request with the activity lets OkHttpUtils cancel it by tag.
        OkHttpUtils.post().url("https://www.jobs-host.example/v1/api/mobile/resume/seeResume?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(TalentDetailsActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        final TalentDetailsModel model = GsonUtil.GsonToBean(response, TalentDetailsModel.class);
                        // A 401 code means the token was rejected. LoginUtils logs in again with
                        // the stored phone and psd; on success the new token is saved to the field
                        // and this method runs again. If the retry also gets a 401, the cycle
                        // repeats, and a failed login ends it with a toast.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    TalentDetailsActivity.this.token = token;
                                    RequestDetailsLogin(resumeId, token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (model.getError() != 0) {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        } else {
                            // The converted head photo path is prefixed with the server host for
                            // Glide, and kept unprefixed in bigImage for the header tap.
                            bigImage = TextUtils.repalaceImgUrl(model.getData().getHeadPhoto());
                            GlideUtils.getInstance().loadImageView(context, "https://www.jobs-host.example" + bigImage, imgBg);
                            tvBrowse.setText(model.getData().getBrowseNum() + "浏览");
                            tvDown.setText(model.getData().getDownloadNum() + "下载");
                            // This path formats createDate with stringToyymmdd, whereas the
                            // anonymous path goes through getTimeStamp and getDate.
                            tvDate.setText("发布时间:" + DateUtils.stringToyymmdd(model.getData().getCreateDate()));
                            tvName.setText(model.getData().getName());

                            // Sex 0 selects ic_sex_nv; every other value selects ic_sex_nan.
                            imgSex.setImageResource(model.getData().getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);
                            tvBirthday.setText(DateUtils.formatDate(model.getData().getBirthday()));

                            // When the province name equals the city name, the province is dropped
                            // to avoid repeating it: province "A", city "A", area "B" shows "AB",
                            // while province "P", city "C", area "B" shows "PCB".
                            if (model.getData().getProvinceName().equals(model.getData().getCityName())) {
                                tvCityName.setText(model.getData().getCityName() + model.getData().getAreaName());
                            } else {
                                tvCityName.setText(model.getData().getProvinceName() + model.getData().getCityName() + model.getData().getAreaName());
                            }

                            tvResumeTitle.setText(model.getData().getResumeTitle());
                            tvTypeName.setText(model.getData().getOccClass().getTypeName());
                            // Work type 0, 1 and 2 each map to a label, and other values leave the
                            // layout's text. Here case 0 uses "皆可", while the anonymous path uses
                            // "全职/兼职".
                            switch (model.getData().getFullTime()) {
                                case 0:
                                    tvFullTime.setText("皆可");
                                    break;
                                case 1:
                                    tvFullTime.setText("全职");
                                    break;
                                case 2:
                                    tvFullTime.setText("兼职");
                                    break;
                            }

                            // The three long text sections are filtered through
                            // ExpressionUtil.filterHtml before they are handed to the expandable
                            // views.
                            tvWorkExperience.setText(ExpressionUtil.filterHtml(model.getData().getWorkExperience()));
                            tvEducExperience.setText(ExpressionUtil.filterHtml(model.getData().getEducExperience()));
                            tvIntroduction.setText(ExpressionUtil.filterHtml(model.getData().getIntroduction()));

                            // detailsImg is a comma-separated string. For example, "a.jpg,b.jpg"
                            // adds two entries to list. A null value hides the photo card instead.
                            if (model.getData().getDetailsImg() != null) {
                                String[] imgphoto = model.getData().getDetailsImg().split(",");
                                for (int i = 0; i < imgphoto.length; i++) {
                                    list.add(imgphoto[i]);
                                }
                                adapter = new ResumePhotoAdapter(list, context);
                                recycleView.setAdapter(adapter);
                                // A tapped photo opens the browser with the whole list and the
                                // tapped position, fading in and out.
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onClick(int position, View v) {
                                        Intent intent = new Intent(context, ImageBrowseActivity.class);
                                        intent.putStringArrayListExtra("images", list);
                                        intent.putExtra("position", position);
                                        context.startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                });
                            } else {
                                cardPhoto.setVisibility(View.GONE);
                            }

                            // An empty or null phone number is taken to mean the contact details
                            // are not available to this user, so the "not downloaded" card is
                            // shown in place of the contact block.
                            String moblie = model.getData().getPhoneNumber();
                            if (moblie == null || moblie.isEmpty()) {
                                layYesdownload.setVisibility(View.GONE);
                                layNodownload.setVisibility(View.VISIBLE);
                            } else {
                                layNodownload.setVisibility(View.GONE);
                                layYesdownload.setVisibility(View.VISIBLE);
                                tvMobile.setText(model.getData().getPhoneNumber());
                                tvWechat.setText(model.getData().getWechat());
                                tvQQ.setText(model.getData().getQq());
                                tvEmail.setText(model.getData().getEmail());
                            }
                        }
                    }
                });
    }

    /**
     * Anonymous load of the same résumé with a GET and no token. There is no 401 handling here,
     * and the contact block is always hidden.
     */
    private void RequestDetails(String id) {
        OkHttpUtils.get().url("https://www.jobs-host.example/mobile/resume/resumeDetail")
                .tag(this)
                .addParams("resumeId", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(TalentDetailsActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TalentDetailsModel model = GsonUtil.GsonToBean(response, TalentDetailsModel.class);
                        // A non-zero error shows the server message and returns before any view is
                        // filled.
                        if (model.getError() != 0) {
                            ToastUtil.showinfoToast(context, model.getMessage());
                            return;
                        }
                        bigImage = TextUtils.repalaceImgUrl(model.getData().getHeadPhoto());
                        GlideUtils.getInstance().loadImageView(context, "https://www.jobs-host.example" + bigImage, imgBg);
                        tvBrowse.setText(model.getData().getBrowseNum() + "浏览");
                        tvDown.setText(model.getData().getDownloadNum() + "下载");
                        // createDate is parsed to a timestamp and then formatted with getDate, the
                        // same format the home list rows use.
                        tvDate.setText("发布时间:" + DateUtils.getDate(DateUtils.getTimeStamp(model.getData().getCreateDate())));
                        tvName.setText(model.getData().getName());

                        imgSex.setImageResource(model.getData().getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);
                        tvBirthday.setText(DateUtils.formatDate(model.getData().getBirthday()));

                        if (model.getData().getProvinceName().equals(model.getData().getCityName())) {
                            tvCityName.setText(model.getData().getCityName() + model.getData().getAreaName());
                        } else {
                            tvCityName.setText(model.getData().getProvinceName() + model.getData().getCityName() + model.getData().getAreaName());
                        }

                        tvResumeTitle.setText(model.getData().getResumeTitle());
                        tvTypeName.setText(model.getData().getOccClass().getTypeName());
                        switch (model.getData().getFullTime()) {
                            case 0:
                                tvFullTime.setText("全职/兼职");
                                break;
                            case 1:
                                tvFullTime.setText("全职");
                                break;
                            case 2:
                                tvFullTime.setText("兼职");
                                break;
                        }

                        tvWorkExperience.setText(ExpressionUtil.filterHtml(model.getData().getWorkExperience()));
                        tvEducExperience.setText(ExpressionUtil.filterHtml(model.getData().getEducExperience()));
                        tvIntroduction.setText(ExpressionUtil.filterHtml(model.getData().getIntroduction()));
                        // Only the contact layout is hidden on this path; the visibility of the
                        // "not downloaded" card is left as the layout defines it.
                        layYesdownload.setVisibility(View.GONE);


                        // The photo handling matches the authenticated path: the comma-split paths
                        // are added to the shared list, and a null detailsImg hides the card.
                        if (model.getData().getDetailsImg() != null) {
                            String[] imgphoto = model.getData().getDetailsImg().split(",");
                            for (int i = 0; i < imgphoto.length; i++) {
                                list.add(imgphoto[i]);
                            }
                            adapter = new ResumePhotoAdapter(list, context);
                            recycleView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onClick(int position, View v) {
                                    Intent intent = new Intent(context, ImageBrowseActivity.class);
                                    intent.putStringArrayListExtra("images", list);
                                    intent.putExtra("position", position);
                                    context.startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                        } else {
                            cardPhoto.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Asks the server to record a download of this résumé for the logged-in account. The
     * credentials are parameters so the 401 branch can retry with the refreshed token.
     */
    private void isDownload(String token, final String phone, final String psd, final String resumeId) {
        OkHttpUtils.post().url("https://www.jobs-host.example/v1/api/mobile/account/addDownload?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        ToastUtil.showErrorToast(TalentDetailsActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IsDownloadModel model = GsonUtil.GsonToBean(response, IsDownloadModel.class);
                        // On a 401 it logs in again with phone and psd, stores the new token on
                        // the activity, and repeats the download request.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    TalentDetailsActivity.this.token = token;
                                    isDownload(token, phone, psd, resumeId);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // When error is 0, the server message is shown as a warning toast. A
                            // non-zero error shows it as an info toast.
                            if (model.getError() == 0) {
                                ToastUtil.showWarningToast(context, model.getMessage());
                                // A downloadFlag of "3" also opens TopActivity, with both the
                                // "down" and "tag" extras set to "down".
                                if (model.getData().getDownloadFlag().equals("3")) {
                                    Intent intent = new Intent(context, TopActivity.class);
                                    intent.putExtra("down", "down");
                                    intent.putExtra("tag", "down");
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showinfoToast(context, model.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * ButterKnife routes taps on the header image and the send button here, and the view id picks
     * the branch.
     */
    @OnClick({R.id.img_bg, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_bg:
                // A new one-element local list, separate from the photo strip's field, carries
                // bigImage to the image browser at position 0.
                ArrayList<String> list = new ArrayList<>();
                list.add(bigImage);

                Intent intent = new Intent(context, ImageBrowseActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("position", 0);
                context.startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_send:
                // Downloading needs the isLogin flag read in initView; without it, a toast asks
                // the user to log in and no request is sent.
                if (isLogin) {
                    isDownload(token, phone, psd, resumeId);
                } else {
                    ToastUtil.showinfoToast(context, "请登录后再尝试");
                }
                break;
        }
    }
}
