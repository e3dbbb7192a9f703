/*
 * Shows the signed-in user's own resume. It reads the stored token, phone and psd, posts the
 * resume id from the launching intent to the resume view endpoint, and fills the header, contact,
 * experience and photo views from the parsed response. Each successful response also wires the
 * edit icons to edit screens opened for a result, and onActivityResult reloads the whole resume
 * whenever any of them returns. The right title-bar image opens a single-image picker, and the
 * compressed result is uploaded as the resume head photo. Both requests handle a 401 code by
 * logging in again with the stored phone and psd and then repeating the request.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.ui.my.UpdateIntroduceActivity;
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
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <pre>
 *     description : 我的简历详情页面
 * </pre>
 */
public class MyResumeDetailsActivity extends BaseActivity {

    /**
     * Header background for the head photo; the method bound to its click at the bottom opens the
     * photo in the image browser.
     */
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.lay_appbar)
    AppBarLayout layAppbar;
    @BindView(R.id.tv_browse)
    TextView tvBrowse;
    @BindView(R.id.tv_down)
    TextView tvDown;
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
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_QQ)
    TextView tvQQ;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_workExperience)
    ExpandableTextView tvWorkExperience;
    @BindView(R.id.tv_educExperience)
    ExpandableTextView tvEducExperience;
    @BindView(R.id.tv_introduction)
    ExpandableTextView tvIntroduction;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * The edit icons below get their listeners only inside a successful RequestDate response, so
     * tapping them does nothing until the first load has finished.
     */
    @BindView(R.id.img_myupdate)
    ImageView imgMyupdate;
    @BindView(R.id.img_otherupdate)
    ImageView imgOtherupdate;
    @BindView(R.id.img_contactupdate)
    ImageView imgContactupdate;
    @BindView(R.id.img_jobdetails)
    ImageView imgJobdetails;
    @BindView(R.id.img_experdetails)
    ImageView imgExperdetails;
    @BindView(R.id.img_introduction)
    ImageView imgIntroduction;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    private Context context;
    /**
     * Access token read from preferences. RequestDate sends this field rather than a parameter,
     * and a successful re-login inside RequestDate overwrites it.
     */
    String token;
    /**
     * Stored login phone and psd, handed to LoginUtils whenever a request answers with code 401.
     */
    String phone, psd;
    /**
     * Detail-image paths of the current resume, refilled on each response and shared by the
     * adapter and the image browser intent.
     */
    private ArrayList<String> list;
    private ResumePhotoAdapter adapter;
    /**
     * Created at the end of initView and shown only while the head-photo upload reports progress.
     */
    private ProgressDialog dialog;
    /**
     * Resume id from the launching intent's "id" extra, reused by every reload and by the
     * head-photo upload.
     */
    String resumeid;
    /**
     * Head photo path as returned by TextUtils.repalaceImgUrl, without the host prefix that is
     * added for Glide; the header click passes it to the image browser.
     */
    private String bigImage = "";

    /**
     * Supplies this screen's layout id to BaseActivity.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_my_resume_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The credentials must be read before RequestDate runs, because that call sends the token
        // field and passes phone and psd on for re-login.
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
        titlebar.setOnTitleBarRightImgListener(new TitleBar.TitleBarRightImgListener() {
            @Override
            public void rightImgClick(View v) {
                // Picker setup: single selection, 1:1 crop, compression and preview enabled,
                // camera offered, so one compressed image path comes back.
                FunctionConfig config = new FunctionConfig();
                config.setType(1);
                config.setCompress(true);
                config.setEnablePreview(true);
                config.setEnableCrop(true);
                config.setCopyMode(FunctionConfig.CROP_MODEL_1_1);
                config.setEnablePixelCompress(true);
                config.setEnableQualityCompress(true);
                config.setSelectMode(FunctionConfig.MODE_SINGLE);
                config.setShowCamera(true);
                config.setCompressQuality(100);
                config.setCompressFlag(2);
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> resultList) {
                        // Only the first item's compressed path is used; the token passed is the
                        // field's value at the moment of selection.
                        String path = resultList.get(0).getCompressPath();
                        updateHeadimg(path, token, phone, psd);
                    }
                });
            }
        });
        // Created before the request so each response can clear and refill the same list instance.
        list = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Detail photos scroll horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        resumeid = getIntent().getStringExtra("id");
        // A non-empty id triggers the first load; an empty one only shows an error toast and
        // leaves every view unfilled and every edit icon inactive.
        if (resumeid.isEmpty()) {
            ToastUtil.showErrorToast(MyResumeDetailsActivity.this, "卧槽，id怎么不见了");
        } else {
            RequestDate(resumeid, phone, psd);
        }

        layAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {//设置虚化的标题渐变效果
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha falls from 1 to 0 over the first half of the scroll range with a
                // transparent bar, then rises back to 1 over the second half with the toolbar
                // background. With a range of 400 (half 200), offset -100 gives 1 - 100/200 = 0.5
                // on transparent, and offset -300 gives (300 - 200)/200 = 0.5 on the drawable.
                int halfScroll = appBarLayout.getTotalScrollRange() / 2;
                float alpha = 0;
                // The offset is zero or negative as the bar collapses, so its absolute value is
                // the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                if (verticalOffset < halfScroll) {
                    titlebar.setBackgroundResource(R.color.transparent);
                    alpha = 1f - (float) verticalOffset / halfScroll;
                } else {
                    titlebar.setBackgroundResource(R.drawable.bg_toolbar_top);
                    alpha = (float) (verticalOffset - halfScroll) / halfScroll;
                }
                titlebar.setAlpha(alpha);
            }
        });
        dialog = new ProgressDialog(context);
    }

    /**
     * Loads the resume with the current token field; phone and psd are only used for re-login. It
     * is called from initView, after a re-login and from onActivityResult, and each call rebuilds
     * the adapter and every edit listener from the new model.
     */
    private void RequestDate(final String resumeid, final String phone, final String psd) {
        // Tagging with the activity lets OkHttpUtils cancel the request by that tag.
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://www.jobsite.example/v1/api/mobile/resume/viewResume?access_token=" + token)
                .addParams("resumeId", resumeid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only show a toast with the exception message; nothing
                        // is retried.
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i(response);
                        // The raw response is logged first, then parsed into TalentDetailsModel.
                        final TalentDetailsModel model = GsonUtil.GsonToBean(response, TalentDetailsModel.class);
                        // On 401 a new login runs, and its success stores the new token in the
                        // field before calling RequestDate again, so later reloads use it too.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    MyResumeDetailsActivity.this.token = token;
                                    RequestDate(resumeid, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // The processed head photo path is kept for the image browser and
                            // loaded into the header with the site host prepended.
                            bigImage = TextUtils.repalaceImgUrl(model.getData().getHeadPhoto());
                            GlideUtils.getInstance().loadImageView(context, "https://www.jobsite.example" + bigImage, imgBg);
                            tvBrowse.setText(model.getData().getBrowseNum() + "浏览");
                            tvDown.setText(model.getData().getDownloadNum() + "下载");
                            tvDate.setText("发布时间:" + DateUtils.stringToyymmdd(model.getData().getCreateDate()));
                            tvName.setText(model.getData().getName());
                            // A sex value of 0 selects ic_sex_nv; any other value selects
                            // ic_sex_nan.
                            imgSex.setImageResource(model.getData().getSex() == 0 ? R.mipmap.ic_sex_nv : R.mipmap.ic_sex_nan);
                            tvBirthday.setText(DateUtils.formatDate(model.getData().getBirthday()));
                            // When province and city names are equal the city is not repeated:
                            // province "X", city "X", area "Y" displays "XY", otherwise province +
                            // city + area.
                            if (model.getData().getProvinceName().equals(model.getData().getCityName()))
                                tvCityName.setText(model.getData().getCityName() + model.getData().getAreaName());
                            else
                                tvCityName.setText(model.getData().getProvinceName() + model.getData().getCityName() + model.getData().getAreaName());
                            tvResumeTitle.setText(model.getData().getResumeTitle());
                            tvTypeName.setText(model.getData().getOccClass().getTypeName());
                            // Values 0, 1 and 2 pick the work-type label; any other value leaves
                            // the previous text unchanged.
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
                            tvMobile.setText(model.getData().getPhoneNumber());
                            tvWechat.setText(model.getData().getWechat());
                            tvQQ.setText(model.getData().getQq());
                            tvEmail.setText(model.getData().getEmail());
                            // The three long texts pass through ExpressionUtil.filterHtml before
                            // display, and the text editors later receive this displayed text
                            // rather than the server value.
                            tvWorkExperience.setText(ExpressionUtil.filterHtml(model.getData().getWorkExperience()));
                            tvEducExperience.setText(ExpressionUtil.filterHtml(model.getData().getEducExperience()));
                            tvIntroduction.setText(ExpressionUtil.filterHtml(model.getData().getIntroduction()));
                            final String imgphotodetails = model.getData().getDetailsImg();
                            // Clearing first keeps reloads from appending duplicates; a value
                            // "a.jpg,b.jpg" yields two entries, while null or empty leaves the
                            // list empty.
                            list.clear();
                            if (imgphotodetails != null && !imgphotodetails.isEmpty()) {
                                String[] imgphoto = imgphotodetails.split(",");
                                for (int i = 0; i < imgphoto.length; i++) {
                                    list.add(imgphoto[i]);
                                }
                            }

                            // A fresh adapter is made on each load, so the RecyclerView always
                            // shows the latest list.
                            adapter = new ResumePhotoAdapter(list, context);
                            recycleView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onClick(int position, View v) {
                                    // The browser receives the whole detail list and the tapped
                                    // position, so it can page through all images.
                                    Intent intent = new Intent(context, ImageBrowseActivity.class);
                                    intent.putStringArrayListExtra("images", list);
                                    intent.putExtra("position", position);
                                    context.startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                            imgMyupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The info, other, contact and photo editors all receive the
                                    // parsed data object as the "model" extra; their request codes
                                    // (1005 to 1008) are not checked by onActivityResult.
                                    Intent intent = new Intent(context, UpdateResumeInfoActivity.class);
                                    intent.putExtra("model", model.getData());
                                    startActivityForResult(intent, 1005);
                                }
                            });
                            imgOtherupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UpdateResumeOtherActivity.class);
                                    intent.putExtra("model", model.getData());
                                    startActivityForResult(intent, 1006);
                                }
                            });
                            imgContactupdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UpdateResumeContactsActivity.class);
                                    intent.putExtra("model", model.getData());
                                    startActivityForResult(intent, 1007);
                                }
                            });
                            imgJobdetails.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The three text editors share UpdateIntroduceActivity and
                                    // differ in title, endpoint, line limit and request code; the
                                    // url extra ends in access_token= with no token attached here.
                                    Intent intent = new Intent(context, UpdateIntroduceActivity.class);
                                    intent.putExtra("title", "工作经验");
                                    intent.putExtra("url", "https://www.jobsite.example/v1/api/mobile/resume/reExper?access_token=");
                                    // maxlines is sent as a string: 2000 for work experience, 500
                                    // for education, 200 for remarks.
                                    intent.putExtra("maxlines", "2000");
                                    // Concatenating with "" turns the resume id into the string
                                    // extra the editor expects.
                                    intent.putExtra("id", model.getData().getResumeId() + "");
                                    intent.putExtra("content", tvWorkExperience.getText().toString().trim());
                                    startActivityForResult(intent, 1002);
                                }
                            });
                            imgExperdetails.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UpdateIntroduceActivity.class);
                                    intent.putExtra("title", "教育经历");
                                    intent.putExtra("url", "https://www.jobsite.example/v1/api/mobile/resume/reEdex?access_token=");
                                    intent.putExtra("maxlines", "500");
                                    intent.putExtra("id", model.getData().getResumeId() + "");
                                    intent.putExtra("content", tvEducExperience.getText().toString().trim());
                                    startActivityForResult(intent, 1003);
                                }
                            });
                            imgIntroduction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UpdateIntroduceActivity.class);
                                    intent.putExtra("title", "   备注");
                                    intent.putExtra("maxlines", "200");
                                    intent.putExtra("url", "https://www.jobsite.example/v1/api/mobile/resume/reIntro?access_token=");
                                    intent.putExtra("id", model.getData().getResumeId() + "");
                                    intent.putExtra("content", tvIntroduction.getText().toString().trim());
                                    startActivityForResult(intent, 1004);
                                }
                            });

                            imgPhoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, UpdatePhotoActivity.class);
                                    intent.putExtra("model", model.getData());
                                    startActivityForResult(intent, 1008);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning editor triggers a full reload, whatever the request code or result code,
        // so a cancelled edit still refetches the resume.
        super.onActivityResult(requestCode, resultCode, data);
        RequestDate(resumeid, phone, psd);
    }

    //简历头像上传
    private void updateHeadimg(final String path, final String token, final String phone, final String psd) {
        // Uploads the picked file as the multipart field "file" together with resumeId; unlike
        // RequestDate, this method sends its token parameter, not the field.
        File file = new File(path);
        OkHttpUtils
                .post()
                .url("https://www.jobsite.example/v1/api/mobile/resume/rePhoto?access_token=" + token)
                .addFile("file", file.getName(), file)
                .addParams("resumeId", resumeid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The progress dialog is dismissed before the failure toast so it does not
                        // stay on screen.
                        dialog.dismiss();
                        ToastUtil.showErrorToast(context, "上传失败" + e.getMessage());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {//上传进度
                        // Progress arrives as a fraction: 0.42 shows a message ending in 42.0
                        // percent. The dialog stays up while progress is below 1 and is dismissed
                        // once it reaches 1.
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
                        final CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // On 401 the upload repeats with the token delivered by the new login.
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
                            GlideUtils.getInstance().loadImageView(context, path, imgBg);
                        } else {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.img_bg)
    public void onClick() {
        // A new single-item local list, separate from the detail-photo field, so the browser shows
        // only the head photo at position 0.
        ArrayList<String> list = new ArrayList<String>();
        list.add(bigImage);
        Intent intent=new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra("images",list);
        intent.putExtra("position", 0);
        context.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
