/*
 * Lets the user edit a resume's basic details (name, sex, birthday and a province-city-area
 * location) and posts them to the server. initView reads the saved credentials, loads region data
 * and fills the fields from the intent's model. Region data is read from a local cache row or
 * fetched once from the server, then reshaped by setCityData into three index-aligned lists that
 * setCity hands to a linked options picker. The picker, the radio group and the date dialog write
 * into shared fields (id_sex, the id_* region ids and the tv_* names) that send posts when the
 * title bar's save text is tapped. The 401 re-login and retry, the RESULT_OK on success and the
 * message on other errors work like the contacts screen.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.db.bean.AllCity;
import com.example.tanxin.aiguiquan.db.dao.AllCityDao;
import com.example.tanxin.aiguiquan.model.AllCityModel;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.util.DateUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.orhanobut.logger.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

public class UpdateResumeInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.rd_man)
    RadioButton rdMan;
    @BindView(R.id.rd_women)
    RadioButton rdWomen;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.activity_update_resume_info)
    LinearLayout activityUpdateResumeInfo;

    String token, phone, psd;
    /**
     * Sex code posted to the server: 1 for the man button, 0 for the woman button, or whatever
     * value the model carried until a button is checked.
     */
    private int id_sex;
    /**
     * Region ids are kept as strings because they go straight into the form parameters; the tv_*
     * names only build the location label.
     */
    private String id_province;
    private String id_city;
    private String id_area;
    private String resumeId;
    private String tv_city;
    private String tv_area;
    private String tv_province;
    private Context context;
    /**
     * Stays null until setCity has run after region data loads; the location click tests this to
     * decide whether to show the picker or load data again.
     */
    private OptionsPickerView cityOptions;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_resume_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                String name = edName.getText().toString().trim();
                // An empty name and a one-character name such as "A" each get their own warning;
                // any name of two or more characters is sent.
                if (name.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请完善信息");
                } else if (name.length() < 2) {
                    ToastUtil.showWarningToast(context, "请输入2-12位字符的姓名");
                } else {
                    send(name, token, phone, psd);
                }
            }
        });

        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");

        // Registered before setData, so the setChecked calls there also fire onCheckedChanged,
        // which writes the same sex code that setData just stored.
        rdGroup.setOnCheckedChangeListener(this);
        // Runs before the fields are filled; on a cache miss the picker is only built when the
        // network reply arrives, while setData has already filled the location label from the
        // model.
        QueryCity();

        TalentDetailsModel.DataBean model = getIntent().getParcelableExtra("model");

        setData(model);
    }

    private void setData(TalentDetailsModel.DataBean model) {
        edName.setText(model.getName());
        id_sex = model.getSex();
        // A sex value other than 0 or 1 leaves both radio buttons as they are, and id_sex keeps
        // that value for send.
        switch (id_sex) {
            case 0:
                rdWomen.setChecked(true);
                rdMan.setChecked(false);
                break;
            case 1:
                rdWomen.setChecked(false);
                rdMan.setChecked(true);
                break;

        }
        // The formatted text is what send later reads back from tvBirthday, so the displayed form
        // is also the posted form.
        tvBirthday.setText(DateUtils.formatDate(model.getBirthday()));


        // Ids are stored as strings, e.g. province id 11 becomes "11", so they can go into the
        // request unchanged.
        resumeId = "" + model.getResumeId();
        tv_province = model.getProvinceName();
        id_province = "" + model.getProvinceId();

        id_city = "" + model.getCityId();
        tv_city = model.getCityName();

        id_area = "" + model.getAreaId();
        tv_area = model.getAreaName();

        // When the province and city names are equal, the label drops the repeat: province "X",
        // city "X", area "Y" shows "X-Y" rather than "X-X-Y".
        if (tv_province.equals(tv_city)) {
            tvCity.setText(tv_city + "-" + tv_area);
        } else {
            tvCity.setText(tv_province + "-" + tv_city + "-" + tv_area);
        }


    }

    /**
     * Posts the current state of every field: the name argument, id_sex as text, the birthday
     * label text and the three region ids chosen in the picker or taken from the model.
     */
    private void send(final String name, final String token, final String phone, final String psd) {
        OkHttpUtils.post().url("https://www.jobportal.example" + "/v1/api/mobile/resume/reBasic" + "?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .addParams("name", name)
                .addParams("sex", "" + id_sex)
                .addParams("birthday", tvBirthday.getText().toString().trim())
                .addParams("provinceId", id_province)
                .addParams("cityId", id_city)
                .addParams("areaId", id_area)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                                 // 401: token expired, log in again and retry
                                 if (model.getCode() == 401) {
                                     final LoginUtils utils = new LoginUtils();
                                     utils.getcode(context, phone, psd);
                                     utils.setLogin(new LoginUtils.Login() {
                                         @Override
                                         public void onSuccess(String token) {
                                             send(name, token, phone, psd);
                                         }

                                         @Override
                                         public void onFail(String str) {
                                             ToastUtil.showErrorToast(context, str);
                                         }
                                     });
                                 } else if (model.getError() == 0) {
                                     ToastUtil.showSuccessToast(context, model.getMessage());
                                     Intent intent = new Intent();
                                     setResult(RESULT_OK, intent);
                                     finish();
                                 } else {
                                     ToastUtil.showinfoToast(context, model.getMessage());
                                 }
                             }
                         }

                );
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the sex code posted by send; other ids leave id_sex
        // unchanged.
        switch (checkedId) {
            case R.id.rd_man:
                id_sex = 1;
                break;
            case R.id.rd_women:
                id_sex = 0;
                break;
        }
    }

    @OnClick({R.id.tv_birthday, R.id.tv_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_birthday:
                setBirthday();
                break;
            case R.id.tv_city:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard opened for the name field before the location picker
                // appears.
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);

                // If region data has not loaded yet, this tap only starts loading it; setCity
                // builds the picker without showing it, so another tap is needed to open it.
                if (cityOptions != null) {
                    cityOptions.show();
                } else {
                    QueryCity();
                }
                break;
        }
    }

    private void setBirthday() {
        final StringBuffer time = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // The dialog always opens at 1 January 1990, not at the current birthday; Calendar months
        // start at 0, so JANUARY is 0.
        calendar.set(1990, Calendar.JANUARY, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1: picking 5 March 2000 gives "2000-3-5",
                // with no zero padding.
                time.append(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                tvBirthday.setText(time);
            }
        }, year, month, day);

        dialog.setThemeDark(false);
        dialog.vibrate(true);
        dialog.showYearPickerFirst(true);
        dialog.setVersion(DatePickerDialog.Version.VERSION_2);
        dialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dialog.show(getFragmentManager(), "选择生日");
    }

    private void QueryCity() {
        final AllCityDao citydao = new AllCityDao(this);
        // Cache row 1 holds the whole region tree as raw JSON; if it is missing, the tree is
        // fetched from the server.
        AllCity allcity = citydao.queryAllCity(1);
        if (allcity == null) {
            OkHttpUtils.get().url("https://www.jobportal.example" + "/mobile/region/location").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            AllCityModel model = GsonUtil.GsonToBean(response, AllCityModel.class);
                            // The raw response is stored before use so later calls can parse it
                            // from the database without a network request.
                            citydao.addAllCity(new AllCity(1, response));
                            setCityData(model);
                        }
                    });
        } else {
            // On a cache hit, parsing and picker setup happen at once on this call instead of in a
            // network callback.
            Logger.i("查询成功," + allcity.getCityjson());
            AllCityModel model = GsonUtil.GsonToBean(allcity.getCityjson(), AllCityModel.class);
            setCityData(model);
        }
    }

    /**
     * Copies only the region id and name at each level into three lists whose indexes line up: a
     * province at index 0 with 2 cities whose second city has 3 areas gives
     * cityoptions2.get(0).size() == 2 and cityoptions3.get(0).get(1).size() == 3.
     */
    private void setCityData(AllCityModel model) {
        final ArrayList<AllCityModel.DataBean> cityoptions1 = new ArrayList<>();

        final ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> cityoptions2 = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<AllCityModel.DataBean.CityBean.AreaBean>>> cityoptions3 = new ArrayList<>();
        for (int i = 0; i < model.getData().size(); i++) {
            cityoptions1.add(new AllCityModel.DataBean(model.getData().get(i).getRegionId(), model.getData().get(i).getZhName()));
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
        setCity(cityoptions1, cityoptions2, cityoptions3);
    }

    private void setCity(final ArrayList<AllCityModel.DataBean> options1Items, final ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> options2Items, final ArrayList<ArrayList<ArrayList<AllCityModel.DataBean.CityBean.AreaBean>>> options3Items) {
        // The selected indexes look up ids and names in the aligned lists, and the label follows
        // the same equal-name rule as setData; nothing is posted until save is tapped.
        cityOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                id_province = "" + options1Items.get(options1).getRegionId();
                id_city = "" + options2Items.get(options1).get(option2).getRegionId();

                tv_province = options1Items.get(options1).getZhName();
                tv_city = options2Items.get(options1).get(option2).getZhName();
                tv_area = options3Items.get(options1).get(option2).get(options3).getZhName();
                id_area = "" + options3Items.get(options1).get(option2).get(options3).getRegionId();
                if (tv_province.equals(tv_city)) {
                    tvCity.setText(tv_city + "-" + tv_area);
                } else {
                    tvCity.setText(tv_province + "-" + tv_city + "-" + tv_area);
                }
            }
        }).setLineSpacingMultiplier(1.6f).setDividerColor(ContextCompat.getColor(this, R.color.xian))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Gives the picker the three aligned lists so each level lists the children of the entry
        // selected in the level above.
        cityOptions.setPicker(options1Items, options2Items, options3Items);
    }
}
