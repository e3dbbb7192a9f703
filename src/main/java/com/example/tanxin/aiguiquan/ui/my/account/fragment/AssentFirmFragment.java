/*
 * Shows an enterprise certification screen in one of four states chosen by the int given to
 * newInstance, and lets the user fill in and submit the form or ask to start over after a failed
 * review. initView reads the token, phone and stored password from preferences and picks which of
 * four layouts is visible; onClick dispatches photo picking, date picking, submitting and
 * resubmitting. Sumbit and reEnte each post with the token in the query string and, on a 401 code,
 * log in again through LoginUtils and call themselves with the new token; their responses switch
 * the visible layout. onDestroy cancels requests tagged with this fragment.
 */
package com.example.tanxin.aiguiquan.ui.my.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseFragment;
import com.example.tanxin.aiguiquan.model.AttestPersonModel;
import com.example.tanxin.aiguiquan.util.AppManager;
import com.example.tanxin.aiguiquan.util.GlideUtils;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

public class AssentFirmFragment extends BaseFragment {
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.ed_name_firm)
    EditText edNameFirm;
    @BindView(R.id.tv_name_preson)
    EditText tvNamePreson;
    @BindView(R.id.ed_id)
    EditText edId;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.check_long)
    CheckBox checkLong;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.ed_addres)
    EditText edAddres;
    @BindView(R.id.btn_sumbit)
    Button btnSumbit;
    @BindView(R.id.lay_notcertified)
    RelativeLayout layNotcertified;
    @BindView(R.id.lay_audit)
    RelativeLayout layAudit;
    @BindView(R.id.lay_pass)
    RelativeLayout layPass;
    @BindView(R.id.lay_fail)
    RelativeLayout layFail;
    @BindView(R.id.btn_again)
    Button btnAgain;
    /**
     * Set only by the check box listener; Sumbit reads it to choose the isLong flag and the
     * operatingEnd value.
     */
    boolean islong;
    /**
     * Starts empty so the submit check rejects the form until a photo is picked; afterwards holds
     * the compressed image path that is uploaded.
     */
    String path = "";
    String phone, psd;
    String token;


    /**
     * The status is stored under "id"; initView maps 0 to the not-certified form, 1 to passed, 2
     * to under review and any other value, for example 3, to failed.
     */
    public static AssentFirmFragment newInstance(int authStatus) {
        AssentFirmFragment fragment = new AssentFirmFragment();
        Bundle args = new Bundle();
        args.putInt("id", authStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_assent_firm;
    }

    @Override
    protected void initView() {

        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");

        // getArguments() returns null for an instance not built through newInstance, so this
        // branch relies on that factory.
        if (getArguments().getInt("id") == 0) {
            layNotcertified.setVisibility(View.VISIBLE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.GONE);
        } else if (getArguments().getInt("id") == 1) {
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.VISIBLE);
            layFail.setVisibility(View.GONE);
        } else if (getArguments().getInt("id") == 2) {
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.VISIBLE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.GONE);
        } else {
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.VISIBLE);
        }

        // Checking fills the end field with fixed text and disables it so no date can be picked;
        // unchecking clears it, so the submit check again requires a chosen end date.
        checkLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvEnd.setText("长期");
                    tvEnd.setEnabled(false);
                    islong = true;
                } else {
                    tvEnd.setText("");
                    tvEnd.setEnabled(true);
                    islong = false;
                }
            }
        });

    }

    @OnClick({R.id.img_photo, R.id.tv_start, R.id.tv_end, R.id.btn_sumbit, R.id.btn_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_photo:
                // PictureConfig.init replaces the shared configuration each time, so this picker
                // setup applies to the next openPhoto call.
                FunctionConfig config = new FunctionConfig();
                config.setType(1);
                config.setCompress(true);
                config.setEnablePreview(true);
                config.setEnablePixelCompress(true);
                config.setEnableQualityCompress(true);
                config.setSelectMode(FunctionConfig.MODE_SINGLE);
                config.setShowCamera(true);
                config.setCompressFlag(2);
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> resultList) {
                        // Single-select mode, so only the first result is read; the compressed
                        // path is stored because that is the file Sumbit uploads.
                        path = resultList.get(0).getCompressPath();
                        GlideUtils.getInstance().loadImageView(context, path, imgPhoto, R.mipmap.ic_head_load_detail);
                    }
                });
                break;
            case R.id.tv_start:
                setDate(tvStart);
                break;
            case R.id.tv_end:
                setDate(tvEnd);
                break;
            case R.id.btn_sumbit:
                String namefrie = edNameFirm.getText().toString().trim();
                String namepreson = tvNamePreson.getText().toString().trim();
                String id = edId.getText().toString().trim();
                String starttime = tvStart.getText().toString().trim();
                String endtime = tvEnd.getText().toString().trim();
                String address = edAddres.getText().toString().trim();

                // Every text field and the photo are required; with the check box on, the end
                // field holds the fixed text, so it passes this check.
                if (namefrie.isEmpty() || namepreson.isEmpty() || id.isEmpty() || starttime.isEmpty() || endtime.isEmpty() || address.isEmpty() || path.isEmpty()) {
                    Toast.makeText(context, "请完善信息", Toast.LENGTH_SHORT).show();
                } else if (id.length() != 15 && id.length() != 18) {
                    Toast.makeText(context, "请输入正确的注册号", Toast.LENGTH_SHORT).show();
                } else {
                    Sumbit(namefrie, namepreson, id, starttime, endtime, address, path, token, phone, psd);
                }
                break;
            case R.id.btn_again:
                //重新提交
                reEnte(token, phone, psd);
                break;
        }
    }

    /**
     * Fills the given TextView with the picked date; the same method serves both the start and end
     * fields.
     */
    private void setDate(final TextView textView) {
        // A new buffer per call, so each dialog starts from empty text before the picked date is
        // appended.
        final StringBuffer time = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on a fixed 1 January 1990 instead of today; the three reads below give
        // 1990, 0 and 1.
        calendar.set(1990, Calendar.JANUARY, 1);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so picking 5 March 2020 arrives as 2020, 2, 5 and
                // becomes "2020-3-5", with no zero padding.
                time.append(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                textView.setText(time);


            }
        }, year, month, day);
        dialog.setThemeDark(false);
        dialog.vibrate(true);
        dialog.showYearPickerFirst(true);
        dialog.setVersion(DatePickerDialog.Version.VERSION_2);
        dialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dialog.show(getActivity().getFragmentManager(), "选择生日");
    }


    /**
     * Posts with only the token; on success it hides the failed layout and shows the empty form so
     * the user can fill it in again.
     */
    private void reEnte(final String token, final String phone, final String psd) {
        OkHttpUtils.post().url("https://www.app.example/v1/api/mobile/member/reEnte?access_token=" + token).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                AttestPersonModel model = GsonUtil.GsonToBean(response, AttestPersonModel.class);
                // On 401, logs in again with the saved phone and password and repeats the call
                // with the token LoginUtils returns; a failed login only shows its message.
                if (model.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context, phone, psd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            reEnte(token, phone, psd);
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.showErrorToast(context, message);
                        }
                    });
                } else {
                    if (model.getError() == 0) {
                        layFail.setVisibility(View.GONE);
                        layNotcertified.setVisibility(View.VISIBLE);
                    } else {
                        // A non-zero error leaves the failed layout visible and shows the server
                        // message.
                        ToastUtil.showinfoToast(context, model.getMessage());
                    }
                }
            }
        });

    }


    /**
     * All form values are final so the re-login callback can resend them unchanged; islong,
     * however, is read again when the retry runs.
     */
    private void Sumbit(final String namefrie, final String namepreson, final String ids, final String starttime, final String endtime, final String address, final String path, final String token, final String phone, final String psd) {
        String islongs;
        String operatingEnd;

        // For example, with the check box on, isLong is "1" and operatingEnd is the fixed text
        // whatever endtime holds; with it off, isLong is "0" and the picked end date is sent.
        if (islong) {
            islongs = "1";
            operatingEnd = "长期";
        } else {
            islongs = "0";
            operatingEnd = endtime;

        }
        // The picked image goes as a multipart part named "file", using the file's own name,
        // alongside the form fields.
        File file = new File(path);
        OkHttpUtils.post().url("https://www.app.example/v1/api/mobile/member/enterpriseAuth?access_token=" + token).tag(this).addFile("file", file.getName(), file).addParams("enterpriseName", namefrie).addParams("corporateName", namepreson).addParams("registrationNumber", ids).addParams("operatingStart", starttime).addParams("companySite", address).addParams("isLong", islongs).addParams("operatingEnd", operatingEnd).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showErrorToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                AttestPersonModel model = GsonUtil.GsonToBean(response, AttestPersonModel.class);
                if (model.getCode() == 401) {
                    LoginUtils utils = new LoginUtils();
                    utils.getcode(context, phone, psd);
                    utils.setLogin(new LoginUtils.Login() {
                        @Override
                        public void onSuccess(String token) {
                            Sumbit(namefrie, namepreson, ids, starttime, endtime, address, path, token, phone, psd);
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.showErrorToast(context, message);
                        }
                    });

                } else {
                    // Success needs both an error value of 0 and a returned enteAuthStatus of 2,
                    // the value newInstance maps to the review layout; only then does the form
                    // give way to that layout.
                    if (model.getError() == 0 && model.getData().getEnteAuthStatus() == 2) {
                        ToastUtil.showSuccessToast(context,model.getMessage());
                        layNotcertified.setVisibility(View.GONE);
                        layAudit.setVisibility(View.VISIBLE);
                    } else {
                        // Any other result shows the server message and asks AppManager to finish
                        // an activity instead of leaving the form open.
                        ToastUtil.showinfoToast(context,model.getMessage());
                        AppManager.getInstance().finishActivity();
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight that Sumbit and reEnte tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
