/*
 * Lets the user edit a resume's title, full-time setting and occupation category, then posts the
 * change to the server. initView reads stored credentials and fills the form from the "model"
 * intent extra. Radio changes and category picks write id_fulltime and id_type, which send reads
 * when the title bar's right text is tapped. Categories come from the AllTypeDao row with id 1, or
 * from the network, which then fills that row, and are shown in a bottom sheet. A 401 reply
 * triggers a fresh login and a retry; success returns RESULT_OK and finishes.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.base.OnItemClickListener;
import com.example.tanxin.aiguiquan.db.bean.AllType;
import com.example.tanxin.aiguiquan.db.dao.AllTypeDao;
import com.example.tanxin.aiguiquan.model.AllClassifyModel;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.ui.notice.adapter.MoreAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 简历其他信息界面
 */
public class UpdateResumeOtherActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rd_quan)
    RadioButton rdQuan;
    @BindView(R.id.rd_jian)
    RadioButton rdJian;
    @BindView(R.id.rd_all)
    RadioButton rdAll;
    @BindView(R.id.rd_group_full)
    RadioGroup rdGroupFull;
    /**
     * Assigned in initView and used by toasts, the adapter and the login helper.
     */
    private Context context;
    /**
     * Full-time code sent as fullTime: "0" for rdAll, "1" for rdQuan, "2" for rdJian, as mapped in
     * setData and onCheckedChanged.
     */
    private String id_fulltime;
    /**
     * Occupation id as text, sent as occClass.occupationId; set from the intent model and replaced
     * when a category is picked.
     */
    private String id_type;
    /**
     * Read from preferences in initView. The token goes in the request URL, and phone and psd are
     * reused to log in again when the server answers 401.
     */
    String token, phone, psd;
    private MoreAdapter adapter;
    /**
     * Copied from the intent model and sent unchanged, so the update targets the resume that
     * opened this screen.
     */
    private String resumeId;

    @Override
    protected int setLayout() {
        return R.layout.activity_update_resume_other;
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
                // The trimmed title must be non-empty and at least 5 characters: "abc" (length 3)
                // gets the length warning, and only a title that passes both checks reaches send.
                String title = edTitle.getText().toString().trim();
                if (title.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请完善信息");
                } else if (title.length() < 5) {
                    ToastUtil.showWarningToast(context, "请输入5-20位字符的标题");
                } else {
                    send(title, token, phone, psd);
                }

            }
        });


        // Assigned after the title bar listeners are registered, but those run only on later taps,
        // so context is set by then.
        context = this;
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        rdGroupFull.setOnCheckedChangeListener(this);
        // setData dereferences this object and its occupation class without a null check, so the
        // starting intent must carry a "model" extra with both present.
        TalentDetailsModel.DataBean model = getIntent().getParcelableExtra("model");
        setData(model);
    }

    private void setData(TalentDetailsModel.DataBean model) {
        // The number becomes text by concatenation. Only 0, 1 and 2 are matched; any other value
        // leaves the radio buttons untouched while id_fulltime still holds it.
        id_fulltime = model.getFullTime() + "";
        switch (id_fulltime) {
            case "0":
                rdAll.setChecked(true);
                rdJian.setChecked(false);
                rdQuan.setChecked(false);
                break;
            case "1":
                rdAll.setChecked(false);
                rdJian.setChecked(false);
                rdQuan.setChecked(true);
                break;
            case "2":
                rdAll.setChecked(false);
                rdJian.setChecked(true);
                rdQuan.setChecked(false);
                break;
        }
        resumeId = model.getResumeId() + "";
        tvType.setText(model.getOccClass().getTypeName());
        id_type = model.getOccClass().getOccupationId() + "";
        edTitle.setText(model.getResumeTitle());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked button back into the code that send posts. An unmatched id leaves
        // id_fulltime as it was.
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

    /**
     * Every parameter is read from the fields at call time, so the latest radio choice and
     * category are sent. The token arrives as an argument so a retry can pass a new one.
     */
    private void send(String title, String token, String phone, String psd) {
        OkHttpUtils.post()
                .url("https://www.resumeapp.example/v1/api/mobile/resume/reJob?access_token=" + token)
                .tag(this)
                .addParams("resumeId", resumeId)
                .addParams("fullTime", id_fulltime)
                .addParams("resumeTitle", title)
                .addParams("occClass.occupationId", id_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // 401 is handled first: LoginUtils logs in again with the stored phone and
                        // password, and onSuccess calls send again with the returned token and the
                        // same title.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    send(title,token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // For other codes, a non-zero error field shows the server message and
                            // keeps the screen open. Zero shows success, sets RESULT_OK with an
                            // empty intent and closes.
                            if (model.getError() != 0) {
                                ToastUtil.showinfoToast(context, model.getMessage());
                            } else {
                                ToastUtil.showSuccessToast(context, model.getMessage());
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });

    }

    @OnClick(R.id.tv_type)
    public void onClick() {
        setTypeDate();
    }

    /**
     * 获取所有职业类别信息
     */
    private void setTypeDate() {
        // Row id 1 caches the raw JSON of the whole category list, so after the first fetch the
        // list is read locally without a request.
        final AllTypeDao allTypeDao = new AllTypeDao(this);
        AllType allType = allTypeDao.queryId(1);
        if (allType == null) {
            OkHttpUtils.get().tag(this).url("https://www.resumeapp.example/mobile/occupation/allClassify").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    AllClassifyModel model = GsonUtil.GsonToBean(response, AllClassifyModel.class);
                    // The raw response is stored before the dialog opens, so the next tap takes
                    // the cached branch.
                    allTypeDao.addAllType(new AllType(1, response));
                    setType(model.getData());
                }
            });
        } else {
            Logger.i("查询成功," + allType.getTypejson());
            AllClassifyModel model = GsonUtil.GsonToBean(allType.getTypejson(), AllClassifyModel.class);
            List<AllClassifyModel.DataBean> list = model.getData();
            setType(list);
        }

    }

    /**
     * Builds a new bottom sheet with a 4-column grid on each call; the adapter field holds the
     * latest one. Tapping item n dismisses the sheet and copies list item n's name and occupation
     * id into tvType and id_type. The cancel view only dismisses, leaving the previous choice in
     * place.
     */
    private void setType(final List<AllClassifyModel.DataBean> list) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dalog_type, null);
        final RecyclerView recycle = view.findViewById(R.id.recycle);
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();

    }
}
