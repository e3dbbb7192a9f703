/*
 * Shows the details of one resume. initView reads stored credentials, makes the photo strip
 * horizontal, and calls RequestDetails with the "id" and "url" extras. It also fades the title bar
 * as the app bar collapses. RequestDetails picks the parameter name from the url, posts with the
 * token appended, logs in again and retries on 401, and otherwise fills the views from a
 * TalentDetailsModel. Both the header image and the photo strip open ImageBrowseActivity with an
 * image list and a start position.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*
* 收到的简历  详情
*
* */
public class RecruitDetailsActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.lay_appbar)
    AppBarLayout layAppbar;
    @BindView(R.id.tv_down)
    TextView tvDown;
    @BindView(R.id.tv_browse)
    TextView tvBrowse;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_sex)
    ImageView imgSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_cityName)
    TextView tvCityName;
    @BindView(R.id.tv_resumeTitle)
    TextView tvResumeTitle;
    @BindView(R.id.tv_typeName)
    TextView tvTypeName;
    @BindView(R.id.tv_fullTime)
    TextView tvFullTime;
    @BindView(R.id.tv_workExperience)
    ExpandableTextView tvWorkExperience;
    @BindView(R.id.tv_educExperience)
    ExpandableTextView tvEducExperience;
    @BindView(R.id.tv_introduction)
    ExpandableTextView tvIntroduction;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.toobbar_coll)
    CollapsingToolbarLayout toobbarColl;
    @BindView(R.id.card_photo)
    CardView cardPhoto;
    private Context context;
    /**
     * Holds the head photo path after repalaceImgUrl, without the host prefix. It stays empty
     * until a response arrives and is what onClick shows.
     */
    private String bigImage = "";
    String token, phone, psd;
    /**
     * Photo paths split from detailsImg. The strip adapter and the image browser share this list.
     */
    private ArrayList<String> list;
    private ResumePhotoAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_recruit_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View view) {
                finish();
            }
        });
        list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);

        String id = getIntent().getStringExtra("id");
        String url = getIntent().getStringExtra("url");

        // With an empty id, only a toast is shown and no request is made.
        if (id.isEmpty()) {
            ToastUtil.showErrorToast(this, "卧槽，id怎么不见了");
        } else {
            RequestDetails(url, id, phone, psd, token);
        }

        layAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the title bar out over the first half of the collapse, then back in with a
                // background. For example, with a range of 400, half is 200. An offset of -100
                // gives alpha 1 - 100/200 = 0.5 on a transparent background. An offset of -300
                // gives (300 - 200)/200 = 0.5 on bg_toolbar_top. Offsets 0 and -400 give alpha 1,
                // and -200 gives alpha 0.
                int halfScroll = appBarLayout.getTotalScrollRange() / 2;
                int abs = Math.abs(verticalOffset);
                if (abs < halfScroll) {
                    titlebar.setBackgroundResource(R.color.transparent);
                    float trp = 1f - (float) abs / halfScroll;
                    titlebar.setAlpha(trp);
                } else {
                    titlebar.setBackgroundResource(R.drawable.bg_toolbar_top);
                    float trp = (float) (abs - halfScroll) / halfScroll;
                    titlebar.setAlpha(trp);
                }
            }
        });
    }

    /*
   * 简历详情
   * */
    private void RequestDetails(final String url, final String resumeid, final String phone, final String psd, String token) {
        Map<String, String> map = new HashMap<>();

        // The url is matched exactly against the two known endpoint strings. The received-resume
        // endpoint sends sendId and the download endpoint sends resumeId. For any other url a
        // toast appears, and the request is still sent with no parameters.
        if (url.equals("https://www.app-server.example/v1/api/mobile/notification/seeReceive?access_token=")) {
            map.put("sendId", resumeid);
        } else if (url.equals("https://www.app-server.example/v1/api/mobile/resume/seeDownload?access_token=")) {
            map.put("resumeId", resumeid);
        } else {
            ToastUtil.showErrorToast(context, "网址不正确");
        }
        // The endpoint strings end in the access_token query key, so the token is simply appended.
        OkHttpUtils.post()
                .url(url + token)
                .tag(this)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(RecruitDetailsActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        final TalentDetailsModel model = GsonUtil.GsonToBean(response, TalentDetailsModel.class);
                        // On 401 it logs in again with phone and psd, then repeats the call with
                        // the same url and id and the new token.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestDetails(url, resumeid, phone, psd, token);
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtil.showErrorToast(context, msg);
                                }
                            });
                        } else {
                            // The host prefix is added only for loading into imgBg. bigImage keeps
                            // the path as repalaceImgUrl returned it.
                            bigImage = TextUtils.repalaceImgUrl(model.getData().getHeadPhoto());
                            GlideUtils.getInstance().loadImageView(context, "https://www.app-server.example" + bigImage, imgBg);
                            tvBrowse.setText(model.getData().getBrowseNum() + "浏览");
                            tvDown.setText(model.getData().getDownloadNum() + "下载");
                            tvDate.setText("发布时间:" + DateUtils.stringToyymmdd(model.getData().getCreateDate()));
                            tvName.setText(model.getData().getName());
                            // A sex value of 0 selects ic_sex_nv, and any other value selects
                            // ic_sex_nan.
                            imgSex.setImageResource(model.getData().getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);
                            tvBirthday.setText(DateUtils.formatDate(model.getData().getBirthday()));
                            // When the province and city names match, the province is left out.
                            // For example, province X, city X and area Y display as "XY", not
                            // "XXY".
                            if (model.getData().getProvinceName().equals(model.getData().getCityName())) {
                                tvCityName.setText(model.getData().getCityName() + model.getData().getAreaName());
                            } else {
                                tvCityName.setText(model.getData().getProvinceName() + model.getData().getCityName() + model.getData().getAreaName());
                            }
                            tvResumeTitle.setText(model.getData().getResumeTitle());
                            tvTypeName.setText(model.getData().getOccClass().getTypeName());
                            // Values 0, 1 and 2 each pick a label. Any other value leaves
                            // tvFullTime unchanged.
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
                            // The three long text fields pass through ExpressionUtil.filterHtml
                            // before display.
                            tvWorkExperience.setText(ExpressionUtil.filterHtml(model.getData().getWorkExperience()));
                            tvEducExperience.setText(ExpressionUtil.filterHtml(model.getData().getEducExperience()));
                            tvIntroduction.setText(ExpressionUtil.filterHtml(model.getData().getIntroduction()));
                            // detailsImg is a comma-separated list. For example, "a.jpg,b.jpg"
                            // adds two entries and builds the strip. A null value hides the whole
                            // photo card instead.
                            if (model.getData().getDetailsImg() != null) {
                                String[] imgphoto = model.getData().getDetailsImg().split(",");
                                for (int i = 0; i < imgphoto.length; i++) {
                                    list.add(imgphoto[i]);
                                }
                                adapter = new ResumePhotoAdapter(list, context);
                                recycleView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onClick(int position, View view) {
                                        Intent intent = new Intent(context, ImageBrowseActivity.class);
                                        intent.putStringArrayListExtra("images", list);
                                        intent.putExtra("position", position);
                                        context.startActivity(intent);
                                        // Fades in the browser instead of using the default
                                        // activity transition.
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                });

                            } else {
                                cardPhoto.setVisibility(View.GONE);
                            }
                            // Contact fields are copied as they arrive, with no formatting.
                            tvPhone.setText(model.getData().getPhoneNumber());
                            tvWechat.setText(model.getData().getWechat());
                            tvQq.setText(model.getData().getQq());
                            tvEmail.setText(model.getData().getEmail());
                        }
                    }
                });
    }

    @OnClick(R.id.img_bg)
    public void onClick() {
        ArrayList<String> list1 = new ArrayList<>();
        list1.add(bigImage);
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra("images", list1);
        intent.putExtra("position", 0);
        context.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
