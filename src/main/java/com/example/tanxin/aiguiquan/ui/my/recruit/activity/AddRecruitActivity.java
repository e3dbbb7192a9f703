/*
 * Collects a recruitment notice from a form and posts it to the server. initView restores the
 * stored login and enterprise details, starts loading the province and city list, and sets up
 * character counters and touch handling on the two long text boxes. The type, sex and salary rows
 * open bottom-sheet lists, and the city row opens a two-level picker. Each pick writes an id or
 * code string into a field that stays empty until chosen; the full-time radio group does the same
 * for fulltime. Tapping send validates those fields together with the typed text and hands
 * everything to sendNow, which on a 401 reply logs in again and resends with the new token. City,
 * occupation-type and salary lists are fetched from the server once, saved locally, and read back
 * from local storage on later use.
 */
package com.example.tanxin.aiguiquan.ui.my.recruit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import com.example.tanxin.aiguiquan.ui.my.adapter.SelectSalaryAdapter;
import com.example.tanxin.aiguiquan.ui.my.adapter.SelectSexAdapter;
import com.example.tanxin.aiguiquan.ui.notice.adapter.MoreAdapter;
import com.example.tanxin.aiguiquan.util.ExpressionUtil;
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

//发布招聘信息
public class AddRecruitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnTouchListener {


    @BindView(R.id.titlebar)
    TitleBar titlebar;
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
    @BindView(R.id.ed_companyName)
    EditText edCompanyName;
    @BindView(R.id.ed_contacts)
    EditText edContacts;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_salaryType)
    TextView tvSalaryType;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wechat)
    EditText edWechat;
    @BindView(R.id.ed_qq)
    EditText edQq;
    @BindView(R.id.ed_email)
    EditText edEmail;
    @BindView(R.id.ed_addres)
    EditText edAddres;
    @BindView(R.id.tv_companyIntroduction)
    TextView tvCompanyIntroduction;
    @BindView(R.id.ed_companyIntroduction)
    EditText edCompanyIntroduction;
    @BindView(R.id.tv_jobDetail)
    TextView tvJobDetail;
    @BindView(R.id.ed_jobDetail)
    EditText edJobDetail;
    @BindView(R.id.img_attest)
    ImageView imgAttest;
    @BindView(R.id.lay_scroll)
    ScrollView layScroll;
    /**
     * Built by setCity once the city data is ready and null until then, so both the city tap and
     * the back-key handler check it for null first.
     */
    private OptionsPickerView cityOptions;
    /**
     * Set to this activity in initView and used by the network callbacks and toasts.
     */
    private Context context;

    /**
     * Region ids from the city picker, as strings; the empty string means nothing has been chosen
     * yet, and the send check rejects that.
     */
    private String provinceId = "";
    private String cityId = "";
    /**
     * Sex code from the sex sheet: "1", "0" or "2" for the three entries built in setSexDalog.
     */
    private String sex = "";
    /**
     * Salary text sent as salaryType: the dictionary label, or the typed amount when the custom
     * entry is chosen.
     */
    private String tv_salary = "";
    /**
     * Dictionary value of the chosen salary entry; "7" is the entry that opens the typed-salary
     * dialog and makes sendNow also send customSalary.
     */
    private String id_salary = "";
    /**
     * occupationId of the chosen job type, as a string.
     */
    private String type = "";
    /**
     * Work-mode code from the radio group: "1", "2" or "0".
     */
    private String fulltime = "";
    /**
     * Grid adapter for the type sheet, replaced each time setType opens the sheet.
     */
    private MoreAdapter adapter;
    /**
     * Read from preferences in initView. token goes into the request URL; phone and psd are used
     * only for a fresh login after a 401 reply.
     */
    String token;
    String phone;
    String psd;
    /**
     * Enterprise name and authentication status from preferences; the status is also sent as the
     * authentication parameter.
     */
    String enterpriseName;
    int enteriseState;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_recruit;
    }

    /**
     * Sets up listeners, reads the AiGuiQuan preferences, and starts the city load before the text
     * boxes are wired.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
       //titleBar左边按钮监听
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        //单选按钮监听
        rdGroup.setOnCheckedChangeListener(this);
        // context must be assigned before the preference reads below, because they take it as
        // their Context.
        context=this;
     //获取个人信息用作登录
        token = PreferencesUtil.getString(context,"AiGuiQuan","token");
        phone = PreferencesUtil.getString(context,"AiGuiQuan","phone");
        psd = PreferencesUtil.getString(context,"AiGuiQuan","psd");
        //获取企业信息并加以判断
        enterpriseName = PreferencesUtil.getString(context,"AiGuiQuan","enterpriseName");
        enteriseState = PreferencesUtil.getInt(context,"AiGuiQuan","enteAuthStatus");

        // Only an enterprise with status 1 and a stored name gets that name filled in and locked,
        // with the attest badge shown; in every other case the field stays editable and the badge
        // is hidden.
        if (!enterpriseName.isEmpty() && enteriseState ==1){
                edCompanyName.setText(enterpriseName);
                imgAttest.setVisibility(View.VISIBLE);
                edCompanyName.setEnabled(false);
        }else {
            imgAttest.setVisibility(View.GONE);
            edCompanyName.setEnabled(true);
        }
    //查询城市
        QueryCity();

        // The touch listener lets this box scroll its own text inside the outer ScrollView; see
        // onTouch.
        edCompanyIntroduction.setOnTouchListener(this);
        edCompanyIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw, untrimmed length and turns red above 2000, the same
                // limit send enforces after trimming. For example, 2001 typed characters show 2001
                // in red.
                int length = s.length();
                tvCompanyIntroduction.setText(length + "");
                if (length > 2000) {
                    tvCompanyIntroduction.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvCompanyIntroduction.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edJobDetail.setOnTouchListener(this);
        edJobDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same counter rule as the company introduction, applied to the job description.
                int length = s.length();
                tvJobDetail.setText(length + "");
                if (length > 2000) {
                    tvJobDetail.setTextColor(Color.parseColor("#ff596e"));
                } else {
                    tvJobDetail.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //获取职业类别
    private void setTypeDate() {
        // Row 1 of the type table holds the whole classification reply as JSON. If the row is
        // missing, the list is fetched and saved; otherwise the saved JSON is parsed again.
        final AllTypeDao allTypeDao = new AllTypeDao(this);
        final AllType allType = allTypeDao.queryId(1);
        if (allType == null) {
            OkHttpUtils.get()
                    .tag(this)
                    .url("https://www.recruit-app.example/mobile/occupation/allClassify")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            AllClassifyModel model = GsonUtil.GsonToBean(response, AllClassifyModel.class);
                            // Only a reply that parses with non-null data is cached and shown; any
                            // other reply opens no sheet and caches nothing.
                            if (model != null && model.getData() != null) {
                                // The raw response string is stored rather than the parsed model,
                                // so the cached branch parses it the same way the network branch
                                // did.
                                allTypeDao.addAllType(new AllType(1,response));
                                setType(model.getData());
                            }

                        }
                    });
        } else {
            Logger.i("查询成功,"+ allType.getTypejson());
            // The cached JSON is parsed on every tap rather than kept in memory.
            AllClassifyModel model = GsonUtil.GsonToBean(allType.getTypejson(), AllClassifyModel.class);
            List<AllClassifyModel.DataBean> data = model.getData();
            setType(data);

        }
    }

    /**
     * Shows the types as a four-column grid in a bottom sheet. A tap shows the item's name, stores
     * its occupationId in type and closes the sheet; the cancel view closes it without changing
     * anything.
     */
    private void setType(final List<AllClassifyModel.DataBean> list) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择职位类别");
        recycle.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MoreAdapter(this, list, 1000);
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                dialog.dismiss();
                tvType.setText(list.get(position).getTypeName());
                type=list.get(position).getOccupationId()+"";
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

    @OnClick({R.id.btn_send, R.id.tv_type, R.id.tv_sex, R.id.tv_salaryType, R.id.tv_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send://发布招聘按钮
                String title = edTitle.getText().toString().trim();
                String recruitNum = edRecruitNum.getText().toString().trim();
                String companyName = edCompanyName.getText().toString().trim();
                String contacts = edContacts.getText().toString().trim();
                String mobile = edPhone.getText().toString().trim();
                String companyIntroduction = edCompanyIntroduction.getText().toString().trim();
                String jobDetail = edJobDetail.getText().toString().trim();


                // Every required value must be present. Typed fields are trimmed first, so
                // whitespace-only input counts as empty, and the picker and radio fields stay
                // empty until something is chosen.
                if (title.isEmpty() || recruitNum.isEmpty() || companyName.isEmpty()
                        || contacts.isEmpty() || mobile.isEmpty() || provinceId.isEmpty() ||
                        cityId.isEmpty() || sex.isEmpty() || tv_salary.isEmpty() || id_salary.isEmpty() ||
                        fulltime.isEmpty() || type.isEmpty()) {
                    ToastUtil.showWarningToast(this, "请完善招聘信息");
                    return;
                }

                // The checks run in this order and stop at the first failure, each with its own
                // warning toast. The title must be at least 5 characters after trimming.
                if (title.length()<5){
                    ToastUtil.showWarningToast(this,"请输入5-15位标题");
                    return;
                }
                // The phone format is decided by ExpressionUtil.isMobileNO.
                if (!ExpressionUtil.isMobileNO(mobile)){
                    ToastUtil.showWarningToast(this,"请输入正确手机号");
                    return;
                }
                if (contacts.length()<2){
                    ToastUtil.showWarningToast(context,"联系人信息不能小于两个字符");
                    return;
                }
                // The limits apply to trimmed text, so spaces at either end do not count toward
                // the 2000.
                if (companyIntroduction.length()>2000){
                    ToastUtil.showWarningToast(context,"公司介绍大于2000字，无法提交");
                    return;
                }
                if (jobDetail.length()>2000) {
                    ToastUtil.showWarningToast(context,"职位描述大于2000字，无法提交");
                    return;
                }

                // Passes the current field values and the stored credentials by value; sendNow
                // keeps them for a possible retry.
                sendNow(title,type,sex,fulltime,recruitNum,tv_salary,id_salary,provinceId,cityId,companyName,contacts,mobile,token,phone,psd,companyIntroduction,jobDetail);
                break;

            case R.id.tv_type://选择职业类别
                setTypeDate();
                break;
            case R.id.tv_sex://选择性别
               setSexDalog();
                break;
            case R.id.tv_salaryType://选择薪资类别
                setDickData();

                break;
            case R.id.tv_city://选择城市
                // Before the city data has loaded, cityOptions is null and the tap does nothing.
                if (cityOptions != null) {
                    cityOptions.show();
                }
                break;
        }
    }

    /**
     * Builds the form map and posts it, with the token as access_token in the URL. The parameters
     * shadow the fields of the same names, so a retry resends exactly the values captured at the
     * first tap, while wechat, qq, email and address are read from the views again on each call.
     */
    private void sendNow(final String title, final String type, final String sex, final String fulltime, final String recruitNum, final String tv_salary, final String id_salary, final String provinceId, final String cityId, final String companyName, final String contacts, final String mobile, final String token, final String phone, final String psd, final String companyIntroduction, final String jobDetail) {
        String wechat = edWechat.getText().toString().trim();
        String qq = edQq.getText().toString().trim();
        String email = edEmail.getText().toString().trim();
        String address = edAddres.getText().toString().trim();
        // Required keys are always put. The optional ones below are added only when non-empty, so
        // blank extras are left out of the request.
        Map<String,String> map=new HashMap<>();
        map.put("notificationTitle",title);
        map.put("occClass.occupationId",type);
        map.put("sex",sex);
        map.put("fullTime",fulltime);
        map.put("recruitNum",recruitNum);
        map.put("salaryType",tv_salary);
        map.put("salaryId",id_salary);
        // For the custom salary entry, the typed amount goes out twice: as salaryType and as
        // customSalary.
        if (id_salary.equals(7+"")){
            map.put("customSalary",tv_salary);
        }
        map.put("provinceId",provinceId);
        map.put("cityId",cityId);
        map.put("companyName",companyName);
        map.put("contacts",contacts);
        map.put("mobile",mobile);
        map.put("authentication",enteriseState+"");
        if (!wechat.isEmpty()){
            map.put("wechat",wechat);
        }
        if (!qq.isEmpty()){
            map.put("qq",qq);
        }
        if (!email.isEmpty()){
            map.put("email",email);
        }
        if (!address.isEmpty()){
            map.put("address",address);
        }
        if (!jobDetail.isEmpty()){
            map.put("jobDetail",jobDetail);
        }
        if (!companyIntroduction.isEmpty()){
            map.put("companyIntroduction",companyIntroduction);
        }
        OkHttpUtils.post()
                .url("https://www.recruit-app.example/v1/api/mobile/notification/addNotification?access_token="+token)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // A 401 code starts a new login with the stored phone and psd, and on
                        // success sendNow runs again with the token the login callback supplies.
                        // Only that retry gets the new token; the token field keeps the value read
                        // in initView.
                        if (model.getCode() == 401) {
                            LoginUtils utils=new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    sendNow(title,type,sex,fulltime,recruitNum,tv_salary,id_salary,provinceId,cityId,companyName,contacts,mobile,token,phone,psd,companyIntroduction,jobDetail);
                                }

                                @Override
                                public void onFail(String message) {
                                    // A failed login only shows its message, and the form stays
                                    // open.
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        }else {
                            // Other codes are judged by error. A value of 0 returns RESULT_OK to
                            // the caller and closes the form; any other value shows the server
                            // message and keeps the form open for edits.
                            if (model.getError()==0){
                                setResult(RESULT_OK);
                                finish();
                                ToastUtil.showSuccessToast(AddRecruitActivity.this,model.getMessage());
                            }else {
                                ToastUtil.showinfoToast(AddRecruitActivity.this,model.getMessage());

                            }
                        }
                    }
                });

    }


    //查询薪资
    private void setDickData() {
        // The salary dictionary is cached as rows, so an empty table means it has not been fetched
        // yet.
        final SalaryDao salaryDao = new SalaryDao(this);
        final List<DickModel.DataBean.SalaryIdBean> salary_id = salaryDao.queryAll();
        if (salary_id.size()==0) {
            OkHttpUtils.get()
                    .url("https://www.recruit-app.example/mobile/region/findDict")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            DickModel model = GsonUtil.GsonToBean(response, DickModel.class);
                            if (model != null && model.getData() != null) {
                                // Saves the salary_id list from the reply, so later taps open the
                                // sheet from local data without a request.
                                salaryDao.addSalary(model.getData().getSalary_id());
                                setSalary(model.getData().getSalary_id());
                            }

                        }
                    });
        } else {
            Logger.i("查询到"+salary_id.size()+"条数据");
            setSalary(salary_id);
        }
    }
    //薪资弹窗
    private void setSalary(final List<DickModel.DataBean.SalaryIdBean> salary_id) {
        // Lists the salary entries in a one-column sheet. A normal entry stores its value in
        // id_salary and its label in tv_salary and on screen. The entry with value "7" opens a
        // text dialog instead, and the fields change only when non-empty text is confirmed there.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择薪资");
        recycle.setLayoutManager(new LinearLayoutManager(this));
        SelectSalaryAdapter adapter = new SelectSalaryAdapter(this, salary_id);

        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                final String value = salary_id.get(position).getValue();
                if (value.equals(7 + "")) {//自定义
                    final MyBaseDialog.Builder builder = new MyBaseDialog.Builder(context);
                    // The button labelled 确定 is the one registered through setNegativeButton. It
                    // reads the typed amount, rejects empty text with a toast without calling
                    // dismiss, and otherwise stores the value and text and calls dismiss.
                    builder.setTitle("自定义薪资").setContent("请输入您的自定义薪资").setEdtext("请输入您的自定义薪资").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String salary = builder.getEdText().getText().toString().trim();
                            if (salary.length() < 1) {
                                ToastUtil.showErrorToast(context, "请输入薪资");
                            } else {
                                id_salary = value;
                                tv_salary = salary;
                                tvSalaryType.setText(tv_salary);
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    id_salary = value;
                    tvSalaryType.setText(salary_id.get(position).getLabel());
                    tv_salary = salary_id.get(position).getLabel();
                }
                // The sheet closes on every tap, including the custom entry, whose dialog stays on
                // top until it is confirmed or cancelled.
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
     * Offers three fixed options. A tap shows the option's message and stores its number as the
     * sex code; for example, choosing 不限 sets sex to "2".
     */
    private void setSexDalog() {
        final ArrayList<MessageEvent> sexlist = new ArrayList<>();
        sexlist.add(new MessageEvent("男", 1));
        sexlist.add(new MessageEvent("女", 0));
        sexlist.add(new MessageEvent("不限", 2));
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        RecyclerView recycle = view.findViewById(R.id.recycle);
        TextView title = view.findViewById(R.id.title);
        title.setText("请选择性别要求");
        recycle.setLayoutManager(new LinearLayoutManager(this));
        SelectSexAdapter adapter = new SelectSexAdapter(this, sexlist);

        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                tvSex.setText(sexlist.get(position).message);
                sex = sexlist.get(position).num + "";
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
    //查询城市
    private void QueryCity() {
        // Same cache pattern as the type list: row 1 of the city table holds the region reply
        // JSON, which is fetched and saved only when absent.
        final AllCityDao citydao = new AllCityDao(this);
        AllCity allcity = citydao.queryAllCity(1);
        if (allcity == null) {
            OkHttpUtils.get()
                    .url("https://www.recruit-app.example/mobile/region/location")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            AllCityModel model = GsonUtil.GsonToBean(response, AllCityModel.class);
                            if (model != null && model.getData() != null) {
                                // Caching happens before setCityData, so a later open of this
                                // screen takes the local branch.
                                citydao.addAllCity(new AllCity(1, response));
                                setCityData(model);
                            }

                        }
                    });
        } else {
            Logger.i("查询成功," + allcity.getCityjson());
            AllCityModel model = GsonUtil.GsonToBean(allcity.getCityjson(), AllCityModel.class);
            setCityData(model);

        }
    }

    //整理城市数据并创建PickerView
    private void setCityData(AllCityModel model) {
        // Turns the reply into two parallel lists for the picker. Entry i of the first list is a
        // province, and entry i of the second is that province's city list, so both are indexed by
        // the same first-column position.
        ArrayList<AllCityModel.DataBean> cityoptions1 = new ArrayList<>();
        ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> cityoptions2 = new ArrayList<>();

        for (int i = 0; i < model.getData().size(); i++) {
            cityoptions1.add(new AllCityModel.DataBean(model.getData().get(i).getRegionId(), model.getData().get(i).getZhName()));
            ArrayList<AllCityModel.DataBean.CityBean> options2ItemsChild = new ArrayList<>();
            for (int j = 0; j < model.getData().get(i).getCity().size(); j++) {
                options2ItemsChild.add(new AllCityModel.DataBean.CityBean(model.getData().get(i).getCity().get(j).getRegionId(), model.getData().get(i).getCity().get(j).getZhName()));
            }
            cityoptions2.add(options2ItemsChild);
        }

        setCity(cityoptions1, cityoptions2);
    }

    /**
     * Builds the two-column picker. On a selection, the province index picks from both lists:
     * options1 = 2 with option2 = 0 gives the third province and its first city. Their region ids
     * are stored as provinceId and cityId, and the row shows "province-city".
     */
    private void setCity(final ArrayList<AllCityModel.DataBean> options1Items, final ArrayList<ArrayList<AllCityModel.DataBean.CityBean>> options2Items) {
        cityOptions = new OptionsPickerView.Builder(AddRecruitActivity.this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                provinceId = options1Items.get(options1).getRegionId() + "";
                cityId = options2Items.get(options1).get(option2).getRegionId() + "";
                String tx = options1Items.get(options1).getZhName() + "-" + options2Items.get(options1).get(option2).getZhName();
                tvCity.setText(tx);
            }
        }).setLineSpacingMultiplier(1.6f)
                .setDividerColor(ContextCompat.getColor(this, R.color.xian))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // With linked lists, the second column shows the city list belonging to whichever province
        // is selected in the first.
        cityOptions.setPicker(options1Items, options2Items);
    }

    /**
     * rdGroup calls this on every check change. fulltime stays empty until one of the three
     * buttons is checked, and the send check requires it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rd_quan://全职
                fulltime = "1";
                break;
            case R.id.rd_jian://兼职
                fulltime = "2";
                break;
            case R.id.rd_all://不限
                fulltime = "0";
                break;
        }
    }
    /**
     * While the city picker is showing, back only closes the picker, and the event is consumed by
     * returning true. Any other key, or back with no picker shown, goes to the inherited handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && cityOptions != null && cityOptions.isShowing()) {   //监听返回键
            cityOptions.dismiss();
        }else {
           return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    //解决scrollview与edittext 滑动冲突 
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of zero means the content exactly fills the box, so there is nothing to
        // scroll.
        if(scrollDifference == 0) {
            return false;
        }

        // True when the text is scrolled down or can still move down. With content 600 px high and
        // a visible area of 400 px, the difference is 200, and at scrollY 0 the test 0 < 199 gives
        // true. Content shorter than the box gives a negative difference, so at scrollY 0 the
        // result is false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
    /**
     * For either long text box that has text to scroll, the parent is told not to intercept
     * touches, so a drag moves the text rather than the outer ScrollView. ViewGroup passes this
     * request up through its ancestors.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.ed_companyIntroduction:
                if (canVerticalScroll(edCompanyIntroduction)) {
                    //禁止上级拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    //抬起时恢复上级拦截
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the block on release lets the ScrollView take the next
                            // gesture that starts elsewhere on the page.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                }
                break;
            case R.id.ed_jobDetail:
                if (canVerticalScroll(edJobDetail)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                break;
        }
        // Returning false leaves the touch for the EditText's own handling, such as cursor
        // placement and its internal scrolling.
        return false;
    }
}
