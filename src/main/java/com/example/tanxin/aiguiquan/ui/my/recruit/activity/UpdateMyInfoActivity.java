/*
 * Lets the user edit the basic fields of a recruitment notice passed in the launching Intent and
 * send them back to the server. initView reads the stored token, phone and password, fills the
 * form from the parcelable model through setData, and builds the city picker ahead of time. Each
 * tappable row (type, sex, salary, city) opens a picker that writes a display field (tv_*) and an
 * id field (id_*); the radio group writes fulltime. Type and salary lists are read from local DAOs
 * and fetched and stored when absent. sendData posts the id fields, logs in again and resends on a
 * 401, and on success returns RESULT_OK and finishes.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.example.tanxin.aiguiquan.db.dao.SalaryDao;
import com.example.tanxin.aiguiquan.model.AllCityModel;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.DickModel;
import com.example.tanxin.aiguiquan.model.MessageEvent;
import com.example.tanxin.aiguiquan.model.MyRecruitDetailModel;
import com.example.tanxin.aiguiquan.ui.my.adapter.SelectSalaryAdapter;
import com.example.tanxin.aiguiquan.ui.my.adapter.SelectSexAdapter;
import com.example.tanxin.aiguiquan.ui.notice.adapter.MoreAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.MyBaseDialog;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements RadioGroup.OnCheckedChangeListener so the activity itself receives full-time or
 * part-time changes from rdGroup.
 */
public class UpdateMyInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.rd_all)
    RadioButton rdAll;
    @BindView(R.id.rd_quan)
    RadioButton rdQuan;
    @BindView(R.id.rd_jian)
    RadioButton rdJian;
    @BindView(R.id.rd_group)
    RadioGroup rdGroup;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ed_recruitNum)
    EditText edRecruitNum;
    @BindView(R.id.tv_salaryType)
    TextView tvSalaryType;
    @BindView(R.id.tv_city)
    TextView tvCity;

    /**
     * Held so anonymous callbacks and dialogs can reach the activity as a Context.
     */
    private Context context;
    /**
     * Stored credentials are kept so sendData can log in again when the server answers 401.
     */
    String token;
    String phone;
    String psd;
    /**
     * id_* fields hold the codes that are submitted, and tv_* fields hold the matching text shown
     * in the form; each picker updates both together.
     */
    String id_sex;
    String tv_sex;
    String title;
    private MoreAdapter adapter;
    /**
     * Comes only from the model in setData and identifies which notice the update applies to.
     */
    String notificationId ;
    String tv_type;
    String id_type;
    String pesonnum;
    String tv_salary;
    String id_salary;
    String id_province;
    String tv_province;
    String id_city;
    String tv_city;
    /**
     * Holds "0", "1" or "2"; only onCheckedChanged assigns it.
     */
    String fulltime;
    /**
     * Stays null until city data has been parsed, which is why onClick and onKeyDown check it
     * before use.
     */
    private OptionsPickerView cityOptions;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_my_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                // Only a minimum of five trimmed characters is enforced here; sendData runs the
                // remaining emptiness checks.
                if (edTitle.getText().toString().trim().length() < 5){
                    ToastUtil.showWarningToast(context,"请输入5-20位标题");
                    return;
                }
                // Passes the stored phone and password along so a 401 inside sendData can log in
                // again with them.
                sendData(token,phone,psd);
            }
        });
        token = PreferencesUtil.getString(this,"AiGuiQuan","token");
        phone = PreferencesUtil.getString(context,"AiGuiQuan","phone");
        psd = PreferencesUtil.getString(context,"AiGuiQuan","psd");
        // Registered before setData, so the setChecked calls there fire onCheckedChanged and fill
        // fulltime; registering it later would leave fulltime unset for an untouched form.
        rdGroup.setOnCheckedChangeListener(this);
        MyRecruitDetailModel model = getIntent().getParcelableExtra("model");
        setData(model);
        // Builds the city picker up front, because the city row only shows an existing picker and
        // never loads data itself.
        QueryCity();
    }

    /**
     * Copies the notice's current values into the id/text fields and into the views, so an
     * unchanged form submits the original values.
     */
    private void setData(MyRecruitDetailModel model) {
        notificationId = model.getData().getNotificationId()+"";
        // fullTime 0, 1 and 2 check rd_all, rd_quan and rd_jian respectively; any other value
        // leaves every button unchanged.
        switch (model.getData().getFullTime()) {
            case 0:
                rdAll.setChecked(true);
                rdJian.setChecked(false);
                rdQuan.setChecked(false);
                break;

            case 1:
                rdAll.setChecked(false);
                rdJian.setChecked(false);
                rdQuan.setChecked(true);
                break;

            case 2:
                rdAll.setChecked(false);
                rdJian.setChecked(true);
                rdQuan.setChecked(false);
                break;
        }
        title = model.getData().getNotificationTitle();
        tv_type = model.getData().getOccClass().getTypeName();
        id_type = model.getData().getOccClass().getOccupationId()+"";
        id_sex = model.getData().getSex();
        // Sex is a string code; "0", "1" and "2" get their labels, and any other code leaves tvSex
        // with its layout text.
        switch (id_sex){
            case "0":
                tvSex.setText("女");
                break;
            case "1":
                tvSex.setText("男");
                break;
            case "2":
                tvSex.setText("皆可");
                break;
        }
        pesonnum = model.getData().getRecruitNum()+"";
        tv_salary = model.getData().getSalaryType();
        id_salary = model.getData().getSalaryId()+"";
        id_province = model.getData().getProvinceId()+"";
        tv_province = model.getData().getProvinceName();
        id_city = model.getData().getCityId()+"";
        tv_city = model.getData().getCityName();

        edTitle.setText(title);
        tvType.setText(tv_type);
        edRecruitNum.setText(pesonnum);
        tvSalaryType.setText(tv_salary);
        // Always shows "province-city" here, unlike the picker callback, which shows the name once
        // when both are equal.
        tvCity.setText(tv_province + "-" + tv_city);
    }

    /**
     * Shows the salary choices, reading them from SalaryDao and fetching the dictionary only when
     * the table is empty.
     */
    private void setDickData() {
        SalaryDao salaryDao = new SalaryDao(this);
        List<DickModel.DataBean.SalaryIdBean> salary = salaryDao.queryAll();
        if (salary.size() == 0){
            OkHttpUtils.get().url("https://www.jobsite.example/mobile/region/findDict")
                    .tag(this)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network failures only raise a toast; no dialog opens.
                    ToastUtil.showErrorToast(context,"服务器炸了，下面是炸弹信息："+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    DickModel model = GsonUtil.GsonToBean(response, DickModel.class);
                    if (model != null && model.getData() != null) {
                        // Salary entries are stored before the sheet is shown, so the next tap
                        // finds them locally and skips the request.
                        salaryDao.addSalary(model.getData().getSalary_id());
                        setSalary(model.getData().getSalary_id());
                    }
                }
            });
        }else {
            Logger.i("查询到" + salary.size() +"条数据");
            setSalary(salary);
        }
    }

    /**
     * Lists the salary entries in a bottom sheet; a tap sets id_salary and tv_salary and updates
     * tvSalaryType.
     */
    private void setSalary(List<DickModel.DataBean.SalaryIdBean> salary) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择薪资");
        recycle.setLayoutManager(new LinearLayoutManager(this));
        final SelectSalaryAdapter adapter = new SelectSalaryAdapter(this, salary);
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // Read before branching so the custom-salary dialog can still assign it after the
                // sheet closes.
                final String value = salary.get(position).getValue();
                // An entry whose value is "7" asks for free text instead of using its label; the
                // typed text becomes tv_salary.
                if (value.equals("7")) {
                    final MyBaseDialog.Builder builder = new MyBaseDialog.Builder(context);
                    builder.setTitle("自定义薪资")
                            .setContent("请输入您的自定义薪资")
                            .setEdtext("请输入您的自定义薪资")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Shadows the outer salary list; this is the trimmed text
                                    // typed into the prompt.
                                    String salary = builder.getEdText().getText().toString().trim();
                                    // Empty input only shows an error and keeps the prompt open,
                                    // so id_salary and tv_salary stay as they were.
                                    if (salary.length() < 1){
                                        ToastUtil.showErrorToast(context,"请输入薪资");
                                    }else {
                                        id_salary = value;
                                        tv_salary = salary;
                                        tvSalaryType.setText(tv_salary);
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                            .create().show();
                } else {
                    // For every other entry, the entry's value becomes the id and its label
                    // becomes both the shown and the submitted text.
                    id_salary = value;
                    tvSalaryType.setText(salary.get(position).getLabel());
                    tv_salary = salary.get(position).getLabel();
                }
                // Closes the sheet in both branches; the custom prompt is a separate dialog and
                // stays open.
                dialog.dismiss();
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
     * Offers a fixed list of three sex options whose num values match the codes decoded in
     * setData.
     */
    private void setSexDalog() {
        final ArrayList<MessageEvent> sexlist = new ArrayList<>();
        sexlist.add(new MessageEvent("男",1));
        sexlist.add(new MessageEvent("女",0));
        sexlist.add(new MessageEvent("不限",2));

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("请选择性别要求");
        recycle.setLayoutManager(new LinearLayoutManager(this));
        final SelectSexAdapter adapter = new SelectSexAdapter(this, sexlist);
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                tv_sex = sexlist.get(position).message;
                tvSex.setText(tv_sex);
                // num + "" gives "1", "0" or "2", the same string codes setData reads from the
                // model.
                id_sex = sexlist.get(position).num+"";
                dialog.dismiss();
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
     * Loads city data from record 1 of AllCityDao, or from the network when that record is absent;
     * both paths end in setCityData.
     */
    private void QueryCity() {
        AllCityDao allCityDao = new AllCityDao(this);
        AllCity allcity = allCityDao.queryAllCity(1);
        if (allcity == null) {
            OkHttpUtils.get().tag(this).url("https://www.jobsite.example/mobile/region/location")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showErrorToast(context,"服务器炸了，下面是炸弹信息："+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null model or null data leaves cityOptions null, so the city row then does
                    // nothing.
                    AllCityModel model = GsonUtil.GsonToBean(response, AllCityModel.class);
                    if (model != null && model.getData() != null) {
                        setCityData(model);
                    }
                }
            });
        }else {
            Logger.i("查询成功,"+allcity.getCityjson());
            AllCityModel model = GsonUtil.GsonToBean(allcity.getCityjson(), AllCityModel.class);
            setCityData(model);
        }
    }

    /**
     * 整理城市数据并初始化城市选择器
     */
    private void setCityData(AllCityModel model){
        // 选项1
        ArrayList<AllCityModel.DataBean> cityoptions1 = new ArrayList<>();

        // 选项2
        ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> cityoptions2 = new ArrayList<>();

        /**
         * 添加选项1数据
         */
        for (int i = 0; i < model.getData().size(); i++) {
            //一级元素
            cityoptions1.add(new AllCityModel.DataBean(model.getData().get(i).getRegionId(),
                    model.getData().get(i).getZhName()));

            //二级元素
            ArrayList<AllCityModel.DataBean.CityBean> options2ItemsChild = new ArrayList<>();
            // Copies the cities of province i into their own list so that cityoptions2.get(i)
            // lines up with cityoptions1.get(i).
            for (int j = 0; j < model.getData().get(i).getCity().size(); j++) {
                options2ItemsChild.add(new AllCityModel.DataBean.CityBean(model.getData().get(i)
                        .getCity().get(j).getRegionId(),model.getData().get(i).getCity().get(j).getZhName()));
            }
            // Added once per province, including when it has no cities, to keep the two lists
            // index-aligned for the picker.
            cityoptions2.add(options2ItemsChild);
        }
        // The aligned lists are handed on to set up the two-level picker.
        setCity(cityoptions1, cityoptions2);
    }

    /**
     * Creates the picker whose selection writes both province and city ids and names; the lists
     * must be index-aligned, province by province.
     */
    private void setCity(final ArrayList<AllCityModel.DataBean> options1Items,
                         final ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> options2Items) {
        cityOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For example, options1 = 2 and option2 = 0 take the province at index 2 and the
                // first city in options2Items.get(2).
                id_province = options1Items.get(options1).getRegionId()+"";
                id_city = options2Items.get(options1).get(option2).getRegionId()+"";
                tv_province = options1Items.get(options1).getZhName();
                tv_city = options2Items.get(options1).get(option2).getZhName();
                // When the province and city names are equal, the label shows the name once
                // instead of "X-X".
                if (tv_province.equals(tv_city)){
                    tvCity.setText(tv_city);
                }else {
                    tvCity.setText(tv_province + "-" + tv_city);
                }
            }
        }).setLineSpacingMultiplier(1.6f)
                .setDividerColor(ContextCompat.getColor(this, R.color.xian))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Two levels only, so options3 in the callback is never read.
        cityOptions.setPicker(options1Items, options2Items);
    }

    /**
     * Shows the job type choices from record 1 of AllTypeDao, fetching the classification list
     * when that record is absent.
     */
    private void setTypeDate() {
        final AllTypeDao allTypeDao = new AllTypeDao(this);
        AllType allType = allTypeDao.queryId(1);
        if (allType == null) {
            OkHttpUtils.get().tag(this).url("https://www.jobsite.example/mobile/occupation/allClassify")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showErrorToast(context,"服务器炸了，下面是炸弹信息："+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    AllClassifyModel model = GsonUtil.GsonToBean(response, AllClassifyModel.class);
                    if (model != null && model.getData() != null) {
                        // Saves the raw response under id 1, the same id queryId reads, so later
                        // taps parse it locally.
                        allTypeDao.addAllType(new AllType(1,response));
                        setType(model.getData());
                    }
                }
            });
        }else {
            Logger.i("查询成功,"+allType.getTypejson());
            // Parses the stored JSON again on every tap rather than keeping a parsed list in
            // memory.
            List<AllClassifyModel.DataBean> list = GsonUtil.GsonToBean(allType.getTypejson(), AllClassifyModel.class).getData();
            setType(list);
        }
    }

    /**
     * Shows the job types in a four-column grid; a tap sets tv_type and id_type.
     */
    private void setType(final List<AllClassifyModel.DataBean> list) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择职位类别");
        recycle.setLayoutManager(new GridLayoutManager(this,4));
        adapter = new MoreAdapter(this, list,1000);
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // Closing the sheet first does not affect the update below, which runs in the same
                // click callback.
                dialog.dismiss();
                tv_type = list.get(position).getTypeName();
                tvType.setText(tv_type);
                id_type = list.get(position).getOccupationId()+"";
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
     * The inverse of setData's fullTime switch: each radio id maps back to the code that sendData
     * submits.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rd_quan:
                fulltime = "1";
                break;

            case R.id.rd_jian:
                fulltime = "2";
                break;

            case R.id.rd_all:
                fulltime = "0";
                break;
        }
    }

    /**
     * 提交修改后的基本信息
     * @param token 访问令牌
     * @param num 登录手机号
     * @param pad 登录密码
     */
    private void sendData(final String token, final String num, final String pad) {
        // Reads the title and count from the edit boxes at submit time, shadowing the fields
        // setData filled, so user edits are sent.
        String title = edTitle.getText().toString().trim();
        String pesonnum = edRecruitNum.getText().toString().trim();
        // Any empty required value stops the request with a single warning toast and sends
        // nothing.
        if (title.isEmpty() || id_type.isEmpty() || id_sex.isEmpty()|| fulltime.isEmpty()||
                pesonnum.isEmpty()||id_salary.isEmpty()||tv_salary.isEmpty()||id_province.isEmpty()||
                id_city.isEmpty()||notificationId.isEmpty()) {
            ToastUtil.showWarningToast(this,"请完善基本信息");
        }else {
            Map<String,String> map = new HashMap<>();
            map.put("notificationId",notificationId);
            map.put("notificationTitle",title);
            map.put("occClass.occupationId",id_type);
            map.put("fullTime",fulltime);
            map.put("sex",id_sex);
            map.put("recruitNum",pesonnum);
            map.put("salaryId",id_salary);
            // customSalary is sent only for the "7" entry, while salaryType always carries
            // tv_salary, either an entry label or the typed text.
            if (id_salary.equals("7"))map.put("customSalary",tv_salary);
            map.put("salaryType",tv_salary);
            map.put("provinceId",id_province);
            map.put("cityId",id_city);
            // The token goes in the access_token query parameter, so a fresh token from re-login
            // needs a new request, which the 401 branch makes.
            OkHttpUtils.post().url("https://www.jobsite.example/v1/api/mobile/notification/reBasic?access_token=" + token).tag(this)
                    .params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showErrorToast(context,"服务器炸了，下面是炸弹信息："+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                    // On 401, LoginUtils logs in with the stored phone and password, and onSuccess
                    // calls sendData again with the new token, rereading the form.
                    if (model.getCode() == 401){
                        LoginUtils utils = new LoginUtils();
                        utils.getcode(context,num,pad);
                        utils.setLogin(new LoginUtils.Login() {
                            @Override
                            public void onSuccess(String token) {
                                //获取到Token重新调用
                                sendData(token,num,pad);
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtil.showErrorToast(context,message);
                            }
                        });
                    }else if (model.getError() == 0){
                        ToastUtil.showSuccessToast(context,model.getMessage());
                        // Returns RESULT_OK with an empty Intent so the launching screen can tell
                        // through onActivityResult that the edit was saved.
                        setResult(Activity.RESULT_OK,new Intent());
                        finish();
                    }else {
                        ToastUtil.showinfoToast(context,model.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Each row opens its own picker; type and salary may fetch data first, while city only shows a
     * picker that is already built.
     */
    @OnClick({R.id.tv_type, R.id.tv_sex, R.id.tv_salaryType, R.id.tv_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                setTypeDate();
                break;
            case R.id.tv_sex:
                setSexDalog();
                break;
            case R.id.tv_salaryType:
                setDickData();
                break;
            case R.id.tv_city:
                // Before city data has loaded, a tap on the city row does nothing.
                if (cityOptions != null) {
                    cityOptions.show();
                }
                break;
        }
    }

    /**
     * Back first closes an open city picker and consumes the key; otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityOptions != null && cityOptions.isShowing()) {
                cityOptions.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
