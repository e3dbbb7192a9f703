/*
 * Collects a new resume through a form, checks it, and posts it with a header image and optional
 * photos as a multipart request that carries the stored access token. The region and job-category
 * pickers are built from lists fetched once and then cached as raw JSON in local tables under row
 * id 1. Radio groups, pickers and image callbacks write their results into shared fields (the id_*
 * codes, path, selectMedia). The submit handler reads those fields when the user taps send. A 401
 * reply triggers a re-login with the stored phone and psd, then the same request is sent again
 * with the new token.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.db.bean.AllCity;
import com.example.tanxin.aiguiquan.db.bean.AllType;
import com.example.tanxin.aiguiquan.db.dao.AllCityDao;
import com.example.tanxin.aiguiquan.db.dao.AllTypeDao;
import com.example.tanxin.aiguiquan.model.AllCityModel;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.ui.my.adapter.GridImageAdapter;
import com.example.tanxin.aiguiquan.ui.notice.adapter.MoreAdapter;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
import com.example.tanxin.aiguiquan.util.FullyGridLayoutManager;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Description:创建简历
 */

public class AddResumeActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.lay_appbar)
    AppBarLayout layAppbar;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rd_group_full)
    RadioGroup rdGroupFull;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wechat)
    EditText edWechat;
    @BindView(R.id.ed_qq)
    EditText edQq;
    @BindView(R.id.ed_email)
    EditText edEmail;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.ed_job)
    EditText edJob;
    @BindView(R.id.ed_education)
    EditText edEducation;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_education)
    TextView tvEducation;
    @BindView(R.id.ed_remarks)
    EditText edRemarks;
    @BindView(R.id.tv_remarks)
    TextView tvRemarks;
    /**
     * Set to the activity in initView; the anonymous callbacks use it for toasts, dialogs and
     * pickers.
     */
    private Context context;
    /**
     * Read from the "AiGuiQuan" preferences in initView; phone and psd are only used to log in
     * again when the server answers 401.
     */
    String phone;
    /**
     * Appended to the submit URL; a token obtained by a re-login is passed only to that retry, not
     * stored here.
     */
    String token;
    String psd;
    /**
     * One progress dialog reused for the whole upload: inProgress shows it until progress reaches
     * 1, and onError dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * The empty string means "not chosen yet"; the submit check tests isEmpty on each of these, so
     * they must start as "" rather than null.
     */
    private String id_sex = "";  //性别id
    private String tv_birthday = "";
    /**
     * id_province, id_city and id_area are always set together by the region picker's select
     * callback, as region ids turned into strings.
     */
    private String id_province = "";
    private String id_city = "";
    private String id_area = "";
    private String id_type = ""; //职位类别
    private String id_fulltime = "";  //兼职/全职
    /**
     * Display names only, used to build the tvCity label; they are not sent to the server.
     */
    private String tv_city;
    private String tv_province;
    private String tv_area;
    private String tv_title;
    private String tv_moblie;
    private String name;
    private GridImageAdapter photoadapter;
    private MoreAdapter adapter;
    /**
     * Compressed path of the chosen header image; while empty, RequestData adds no "file1" part.
     */
    private String path = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_add_resume;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Preferences and the progress dialog are set up before any listener, because the
        // title-bar, picker and upload callbacks all rely on them.
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        dialog = new ProgressDialog(context);
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        titlebar.setOnTitleBarRightImgListener(new TitleBar.TitleBarRightImgListener() {
            @Override
            public void rightImgClick(View v) {
                updateImghead();
            }
        });
        // Fades the title bar out over the first half of the collapse and back in over the second,
        // swapping its background at the midpoint. Example with total range 200, so halfScroll
        // 100: offset -40 gives a transparent background and alpha 1 - 40/100 = 0.6; offset -150
        // gives the toolbar drawable and alpha 50/100 = 0.5.
        layAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int halfScroll = appBarLayout.getTotalScrollRange() / 2;
                float percentage;
                int offSetAbs = Math.abs(verticalOffset);
                if (offSetAbs < halfScroll) {
                    titlebar.setBackgroundResource(R.color.transparent);
                    percentage = 1 - (float) offSetAbs / halfScroll;
                } else {
                    titlebar.setBackgroundResource(R.drawable.bg_toolbar_top);
                    percentage = (float) (offSetAbs - halfScroll) / halfScroll;
                }
                titlebar.setAlpha(percentage);
            }
        });
        // Photo grid with 4 columns; the limit of 10 matches the album's setMaxSelectNum(10).
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(manager);
        photoadapter = new GridImageAdapter(this, onAddPicClickListener);
        photoadapter.setSelectMax(10);
        recycleView.setAdapter(photoadapter);
        photoadapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Previews the tapped photo at the same position in selectMedia, the list the grid
                // shows.
                PictureConfig.getPictureConfig().externalPicturePreview(context, position, selectMedia);
            }
        });
        // Builds the region picker as soon as the screen opens, so cityOptions is usually ready by
        // the first tap on tv_city; if a network fetch is still pending, that tap starts
        // setCityData again.
        setCityData();
        //性别
        rdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sent as "sex": rd_man gives "1", rd_women gives "0"; until one is checked id_sex
                // stays "" and the submit check fails.
                switch (checkedId) {
                    case R.id.rd_man:
                        id_sex = "1";
                        break;
                    case R.id.rd_women:
                        id_sex = "0";
                        break;
                }
            }
        });

        //兼职/全职
        rdGroupFull.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sent as "fullTime": rd_quan gives "1", rd_jian gives "2", rd_all gives "0".
                switch (checkedId) {
                    case R.id.rd_quan:
                        id_fulltime = "1";
                        break;
                    case R.id.rd_jian:
                        id_fulltime = "2";
                        break;
                    case R.id.rd_all:
                        id_fulltime = "0";
                        break;
                }
            }
        });
        // Each of the three long text fields shares onTouch so it can scroll inside the scrolling
        // page.
        edJob.setOnTouchListener(this);
        edJob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live counter. The limit of 2000 matches the check in onClick: at 2001 characters
                // the counter changes colour and submit is refused.
                int length = s.length();
                tvWork.setText("" + length);
                if (length > 2000) {
                    tvWork.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvWork.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edEducation.setOnTouchListener(this);
        edEducation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter pattern with a limit of 500, matching the education check on
                // submit.
                int length = s.length();
                tvEducation.setText("" + length);
                if (length > 500) {
                    tvEducation.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvEducation.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edRemarks.setOnTouchListener(this);
        edRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter pattern with a limit of 200, matching the remarks check on submit.
                int length = s.length();
                tvRemarks.setText("" + length);
                if (length > 200) {
                    tvRemarks.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvRemarks.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the picker in single-select mode with a square crop and compression.
     * PictureConfig.init sets a config shared with the photo grid's album, so each opener calls
     * init with its own settings right before openPhoto.
     */
    private void updateImghead() {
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
        config.setCompressFlag(2);
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> list) {
                // Single-select mode, so only the first result is used; its compressed path
                // becomes the header image that RequestData uploads as "file1".
                path = list.get(0).getCompressPath();
                GlideUtils.getInstance().loadImageView(context, path, imgBg, R.mipmap.ic_head_load_detail);
            }
        });
    }

    @OnClick({R.id.btn_send, R.id.tv_type, R.id.tv_city, R.id.tv_birthday})
    public void onClick(View view) {
        // Send reads every field, requires the ten mandatory values, then runs the length checks
        // in order; the first failing check shows its toast and returns before any request is
        // made.
        switch (view.getId()) {
            case R.id.btn_send:  //提交简历
                name = edName.getText().toString().trim();
                tv_title = edTitle.getText().toString().trim();
                tv_moblie = edPhone.getText().toString().trim();
                tv_birthday = tvBirthday.getText().toString().trim();
                String tv_job = edJob.getText().toString().trim();
                String tv_education = edEducation.getText().toString().trim();
                String tv_re = edRemarks.getText().toString().trim();
                // WeChat, QQ, email and the three long texts are optional; a gender, region, type
                // or work mode never chosen leaves its id "" and lands in the "please complete the
                // info" toast.
                if (!name.isEmpty() && !id_sex.isEmpty() && !tv_birthday.isEmpty() && !id_province.isEmpty() && !id_city.isEmpty()
                        && !tv_title.isEmpty() && !id_type.isEmpty() && !id_fulltime.isEmpty() && !tv_moblie.isEmpty() && !id_area.isEmpty()) {
                    // Only minimums are enforced here: the name needs at least 2 characters and
                    // the title at least 5.
                    if (name.length() < 2) {
                        ToastUtil.showWarningToast(context, "请输入2-12位用户名");
                        return;
                    } else if (tv_title.length() < 5) {
                        ToastUtil.showWarningToast(context, "请输入5-20位标题");
                        return;
                    } else if (!ExpressionUtil.isMobileNO(tv_moblie)) {
                        ToastUtil.showWarningToast(context, "请输入正确手机号");
                        return;
                    } else if (tv_job.length() > 2000) {
                        ToastUtil.showWarningToast(context, "工作经验大于2000字，无法提交");
                        return;
                    } else if (tv_education.length() > 500) {
                        ToastUtil.showWarningToast(context, "教育经历大于500字，无法提交");
                        return;
                    } else if (tv_re.length() > 200) {
                        ToastUtil.showWarningToast(context, "备注大于200字，无法提交");
                        return;
                    }//向服务器发送数据，创建简历
                    // Passes the current token; WeChat, QQ and email are not parameters and are
                    // read from their fields inside RequestData.
                    RequestData(name, id_sex, tv_birthday, id_province, id_city, tv_title, id_type, id_fulltime, tv_moblie,
                            id_area, token, phone, psd, tv_job, tv_education, tv_re);
                } else {
                    ToastUtil.showWarningToast(context, "请完善用户信息");
                }
                break;
            case R.id.tv_type:  //职位类别
                setTypeDate();
                break;
            case R.id.tv_city:  //选择地区
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
                // cityOptions stays null until setCity has run once, for example while the first
                // region download is still in progress.
                if (cityOptions != null) {
                    cityOptions.show();
                } else {
                    setCityData();
                }
                break;
            case R.id.tv_birthday:  //选择生日
                setBirthday();
                break;
        }
    }

    /**
     * Description:选择生日
     */
    private void setBirthday() {
        // A new buffer per call, filled once when a date is set. The dialog opens at 1990-01-01.
        // Picking 5 March 2000 gives monthOfYear 2, so the label reads "2000-3-5", with no zero
        // padding; this text is sent as "birthday".
        final StringBuffer time = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.set(1990, Calendar.JANUARY, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        time.append(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        tvBirthday.setText(time);
                    }
                }
                , year, month, day);

        dpd.setThemeDark(false);
        dpd.vibrate(true);
        // Starts on the year list, since a birthday usually needs a large jump back from the
        // default year.
        dpd.showYearPickerFirst(true);
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dpd.show(getFragmentManager(), "选择生日");
    }

    /**
     * Description:提交简历，token失效时重新登录后再发请求
     */
    private void RequestData(final String name, final String id_sex, final String tv_birthday, final String id_province, final String id_city, final String tv_title
            , final String id_type, final String id_fulltime, final String tv_moblie, final String id_area, String token, final String phone, final String psd, final String tv_job, final String tv_education, final String tv_re) {
        // Keys are the server's form field names; "occClass.occupationId" is sent literally, dot
        // included.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sex", id_sex);
        map.put("birthday", tv_birthday);
        map.put("provinceId", id_province);
        map.put("cityId", id_city);
        map.put("areaId", id_area);
        map.put("resumeTitle", tv_title);
        map.put("occClass.occupationId", id_type);
        map.put("fullTime", id_fulltime);
        map.put("phoneNumber", tv_moblie);
        map.put("wechat", edWechat.getText().toString().trim());
        map.put("qq", edQq.getText().toString().trim());
        map.put("email", edEmail.getText().toString().trim());
        map.put("workExperience", tv_job);
        map.put("educExperience", tv_education);
        map.put("introduction", tv_re);
        // The header image goes under "file1" only when path is non-empty. Each picked photo goes
        // under "file2", keyed by its file name, so two photos with the same file name leave one
        // entry.
        File head = new File(path);
        Map<String, File> mapFile1 = new HashMap<>();
        Map<String, File> mapFile2 = new HashMap<>();
        if (!path.isEmpty()) {
            mapFile1.put(head.getName(), head);
        }
        for (int i = 0; i < selectMedia.size(); i++) {
            // This local path shadows the header-image field of the same name.
            String path = selectMedia.get(i).getCompressPath();
            File file = new File(path);
            mapFile2.put(file.getName(), file);
        }
        // Multipart POST of the text params plus both file groups, tagged with this activity; the
        // token is added as an access_token query parameter.
        OkHttpUtils
                .post()
                .params(map)
                .files("file1", mapFile1)
                .files("file2", mapFile2)
                .tag(this)
                .url("https://www.resume-app.example/v1/api/mobile/resume/addResume?access_token=" + token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Closes the progress dialog before reporting, so a failed upload does not
                        // leave it showing.
                        dialog.dismiss();
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                        // progress runs from 0 to 1. At 0.25 the message reads "上传中，25.0%"; when
                        // it reaches 1.0 the dialog is dismissed and onResponse follows.
                        if (progress < 1.0) {
                            dialog.setMessage("上传中，" + progress * 100 + "%");
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.show();
                        } else {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Code 401 means the token was rejected. LoginUtils logs in again with the
                        // stored phone and psd, and on success RequestData is called again with
                        // every original value and the new token.
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestData(name, id_sex, tv_birthday, id_province, id_city, tv_title
                                            , id_type, id_fulltime, tv_moblie, id_area, token, phone, psd, tv_job, tv_education, tv_re);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // Error 0 means the resume was created: RESULT_OK tells the caller to
                            // refresh, and the screen closes. Any other error code shows the
                            // server message and keeps the form open.
                            if (model.getError() == 0) {
                                setResult(RESULT_OK);
                                finish();
                                ToastUtil.showSuccessToast(context, model.getMessage());
                            } else {
                                ToastUtil.showinfoToast(context, model.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Region picker built by setCity; onClick shows it if it exists, otherwise rebuilds it.
     */
    private OptionsPickerView cityOptions;

    /**
     * Description:地区三级联动
     */
    private void setCityData() {
        // Row id 1 caches the raw region JSON. On the first run it is downloaded, stored unparsed,
        // then parsed into the picker; later runs parse the stored copy and skip the network.
        // Nothing here refreshes the cache.
        final AllCityDao citydao = new AllCityDao(this);
        AllCity allcity = citydao.queryAllCity(1);
        if (allcity == null) {
            OkHttpUtils
                    .get()
                    .url("https://www.resume-app.example/mobile/region/location")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            AllCityModel model = GsonUtil.GsonToBean(response, AllCityModel.class);
                            citydao.addAllCity(new AllCity(1, response));
                            QueryCity(model);
                        }
                    });
        } else {
            Logger.i("查询成功," + allcity.getCityjson());
            // The stored string is the exact server response, so it parses into the same model as
            // a fresh download.
            AllCityModel model = GsonUtil.GsonToBean(allcity.getCityjson(), AllCityModel.class);
            QueryCity(model);
        }
    }

    /**
     * Description:组装省市区三级数据
     */
    private void QueryCity(AllCityModel model) {
        // Flattens the region tree into three parallel lists indexed [province][city][area], the
        // shape the options picker's linkage needs. Only regionId and zhName are copied. Example:
        // if province 0 has 2 cities, cityoptions2.get(0) has 2 entries and cityoptions3.get(0)
        // holds 2 area lists.
        ArrayList<AllCityModel.DataBean> citylist = new ArrayList<>();
        //城市信息
        ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> cityoptions2 = new ArrayList<>();
        //区域信息
        final ArrayList<ArrayList<ArrayList<AllCityModel.DataBean.CityBean.AreaBean>>> cityoptions3 = new ArrayList<>();
        for (int i = 0; i < model.getData().size(); i++) {
            citylist.add(new AllCityModel.DataBean(model.getData().get(i).getRegionId(), model.getData().get(i).getZhName()));
            ArrayList<AllCityModel.DataBean.CityBean> options2ItemsChild = new ArrayList<>();
            ArrayList<ArrayList<AllCityModel.DataBean.CityBean.AreaBean>> options3ItemsChild = new ArrayList<>();
            for (int j = 0; j < model.getData().get(i).getCity().size(); j++) {
                options2ItemsChild.add(new AllCityModel.DataBean.CityBean(model.getData().get(i).getCity().get(j).getRegionId(), model.getData().get(i).getCity().get(j).getZhName()));
                ArrayList<AllCityModel.DataBean.CityBean.AreaBean> child3 = new ArrayList<>();
                int areaCount = model.getData().get(i).getCity().get(j).getArea().size();
                for (int k = 0; k < areaCount; k++) {
                    child3.add(new AllCityModel.DataBean.CityBean.AreaBean(model.getData().get(i).getCity().get(j).getArea().get(k).getRegionId(), model.getData().get(i).getCity().get(j).getArea().get(k).getZhName()));
                }
                options3ItemsChild.add(child3);
            }
            cityoptions3.add(options3ItemsChild);
            cityoptions2.add(options2ItemsChild);
        }
        setCity(citylist, cityoptions2, cityoptions3);
    }

    /**
     * Description:城市信息
     */
    private void setCity(final ArrayList<AllCityModel.DataBean> options1Items, final ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> options2Items, final ArrayList<ArrayList<ArrayList<AllCityModel.DataBean.CityBean.AreaBean>>> options3Items) {
        // The three indexes from the picker look up the same positions in the parallel lists, so
        // the ids and names always come from the same province, city and area.
        cityOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                id_province = options1Items.get(options1).getRegionId() + "";
                id_city = options2Items.get(options1).get(option2).getRegionId() + "";
                tv_province = options1Items.get(options1).getZhName();
                tv_city = options2Items.get(options1).get(option2).getZhName();
                tv_area = options3Items.get(options1).get(option2).get(options3).getZhName();
                id_area = options3Items.get(options1).get(option2).get(options3).getRegionId() + "";
                // When the province and city names are equal, the name is shown once: province
                // "X", city "X", area "Y" gives "X-Y" instead of "X-X-Y".
                if (tv_province.equals(tv_city)) {
                    tvCity.setText(tv_city + "-" + tv_area);
                } else {
                    tvCity.setText(tv_province + "-" + tv_city + "-" + tv_area);
                }
            }
        })
                .setLineSpacingMultiplier(1.6f)
                .setDividerColor(ContextCompat.getColor(this, R.color.xian))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        //设置三级联动效果

        cityOptions.setPicker(options1Items, options2Items, options3Items);
    }


    /**
     * Description:职位分类
     */
    private void setTypeDate() {
        // Same cache pattern as the regions: row id 1 of the type table holds the raw category
        // JSON, fetched and stored on first use and then reused.
        final AllTypeDao allTypeDao = new AllTypeDao(this);
        AllType allType = allTypeDao.queryId(1);
        if (allType == null) {
            OkHttpUtils
                    .get()
                    .tag(this)
                    .url("https://www.resume-app.example/mobile/occupation/allClassify")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            AllClassifyModel model = GsonUtil.GsonToBean(response, AllClassifyModel.class);
                            allTypeDao.addAllType(new AllType(1, response));
                            setType(model.getData());
                        }
                    });
        } else {
            Logger.i("查询成功," + allType.getTypejson());
            AllClassifyModel model = GsonUtil.GsonToBean(allType.getTypejson(), AllClassifyModel.class);
            setType(model.getData());
        }
    }

    /**
     * Shows the categories in a bottom sheet with a 4-column grid. Tapping one closes the sheet,
     * shows its name in tvType and stores its occupation id for submit. The cancel view closes the
     * sheet and changes nothing.
     */
    private void setType(final List<AllClassifyModel.DataBean> list) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择职位类别");
        recycle.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MoreAdapter(context, list, 1000);
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                dialog.dismiss();
                tvType.setText(list.get(position).getTypeName());
                id_type = list.get(position).getOccupationId() + "";
            }
        });
        view.findViewById(R.id.tv_cacal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Photos for the "file2" upload. The album callback replaces the list as a whole, it is passed
     * back into the album config so earlier picks start selected, and the grid's delete removes
     * items by position.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * The grid reports type 0 for its add cell and type 1 for the delete control on an existing
     * photo at position.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // 进入相册
                    FunctionConfig config = new FunctionConfig();
                    config.setType(1);
                    config.setCompress(true);
                    config.setEnablePreview(false);
                    config.setEnableCrop(false);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    config.setMaxSelectNum(10);
                    config.setSelectMode(FunctionConfig.MODE_MULTIPLE);
                    config.setShowCamera(true);
                    config.setImageSpanCount(4);
                    // Passes the current picks in so the album opens with them selected, and
                    // returns the full set rather than only the new ones.
                    config.setSelectMedia(selectMedia);
                    config.setCompressFlag(2);
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    // Removes the item from the grid with its animation instead of redrawing the
                    // whole list.
                    photoadapter.notifyItemRemoved(position);
                    break;
            }
        }
    };
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The returned list replaces selectMedia entirely; the null check keeps the grid
            // unchanged if nothing comes back.
            selectMedia = resultList;
            if (selectMedia != null) {
                photoadapter.setList(selectMedia);
                photoadapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 判断EditText是否可以滑动，不可以滑动的时候返回false
     */
    private boolean canVerticalScroll(EditText editText) {
        // Compares the height of the text layout with the visible text area. Example: layout 600,
        // visible 400, difference 200; at scrollY 0 the test 0 < 199 is true, so it can scroll.
        // When the text fits, the difference is 0 or negative and the result is false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the touched editor can scroll, it asks the parent to stop intercepting so the drag
        // scrolls the text instead of the page, and hands control back on ACTION_UP. Returning
        // false lets the EditText still handle the event itself.
        switch (v.getId()) {
            case R.id.ed_job:
                if (canVerticalScroll(edJob)) {
                    //触发对滑动冲突的处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            case R.id.ed_education:
                if (canVerticalScroll(edEducation)) {
                    //触发对滑动冲突的处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            case R.id.ed_remarks:
                if (canVerticalScroll(edRemarks)) {
                    //触发对滑动冲突的处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

}
