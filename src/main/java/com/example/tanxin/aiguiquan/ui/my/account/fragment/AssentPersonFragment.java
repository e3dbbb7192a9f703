/*
 * Shows a user's personal identity verification state and lets them submit or redo the
 * verification. `newInstance` stores a status code, and `initView` turns it into exactly one
 * visible layout out of four while loading the stored token, phone and password. Clicks on the two
 * ID images open a single-image picker, whose callbacks save the compressed paths into
 * `path1`/`path2` and preview them. Submit validates the inputs and posts a multipart request.
 * "Again" posts a re-verification request. On a 401 response, both requests log in again with the
 * stored phone and password and repeat themselves with the new token. Every request is tagged with
 * this fragment and is cancelled in `onDestroy`.
 */
package com.example.tanxin.aiguiquan.ui.my.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class AssentPersonFragment extends BaseFragment {

    /**
     * Four status layouts. `initView` makes exactly one of them visible, and the network callbacks
     * later switch between them.
     */
    @BindView(R.id.lay_pass)
    RelativeLayout layPass;
    @BindView(R.id.lay_fail)
    RelativeLayout layFail;
    @BindView(R.id.lay_audit)
    RelativeLayout layAudit;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_id)
    EditText edId;
    @BindView(R.id.img_id_hand)
    ImageView imgIdHand;
    @BindView(R.id.img_id_face)
    ImageView imgIdFace;
    @BindView(R.id.lay_notcertified)
    RelativeLayout layNotcertified;
    /**
     * Loaded once in `initView`. `token` authorises the requests, while `phone` and `psd` are used
     * only to log in again when the server answers 401.
     */
    private String token;
    private String phone;
    private String psd;

    /**
     * The status is stored under the key "id". `initView` reads it from the arguments, so the
     * fragment must be created through this method or `getArguments()` is null there.
     */
    public static AssentPersonFragment newInstance(int authStatus) {
        AssentPersonFragment fragment = new AssentPersonFragment();
        Bundle args = new Bundle();
        args.putInt("id", authStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_assent_person;
    }

    @Override
    protected void initView() {
        // Read from the "AiGuiQuan" preferences before any click handler can use them.
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        // Any status other than 0, 1 or 2 falls through to the failed layout. For example, 3 or -1
        // shows `layFail`.
        if (getArguments().getInt("id") == 0) {//未认证
            layNotcertified.setVisibility(View.VISIBLE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.GONE);
        } else if (getArguments().getInt("id") == 1) {//已认证
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.VISIBLE);
            layFail.setVisibility(View.GONE);
        } else if (getArguments().getInt("id") == 2) {//审批中
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.VISIBLE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.GONE);
        } else {//审核不通过
            layNotcertified.setVisibility(View.GONE);
            layAudit.setVisibility(View.GONE);
            layPass.setVisibility(View.GONE);
            layFail.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.img_id_hand, R.id.img_id_face, R.id.btn_sumbit, R.id.btn_again})
    public void onClick(View view) {
        // The picker config is built and installed globally on every click, including submit and
        // "again", before the switch checks which view was clicked.
        FunctionConfig config = new FunctionConfig();
        config.setType(1);
        config.setCompress(true);
        config.setEnablePreview(true);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        // Single-select mode. The callbacks read only element 0 of the result list.
        config.setSelectMode(FunctionConfig.MODE_SINGLE);
        config.setShowCamera(true);
        config.setCompressFlag(2);
        PictureConfig.init(config);
        switch (view.getId()) {
            case R.id.img_id_hand://身份证反面
                PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> resultList) {
                        // Stores the compressed file's path, not the original one. `submit`
                        // uploads this file as the back side.
                        path2 = resultList.get(0).getCompressPath();
                        GlideUtils.getInstance().loadImageView(context, path2, imgIdHand, R.mipmap.ic_head_load_detail);
                    }
                });
                break;
            case R.id.img_id_face://身份证正面
                PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> resultList) {
                        // `path1` becomes the front-side image and is uploaded first in `submit`.
                        path1 = resultList.get(0).getCompressPath();
                        GlideUtils.getInstance().loadImageView(context, path1, imgIdFace, R.mipmap.ic_head_load_detail);
                    }
                });
                break;
            case R.id.btn_sumbit://提交
                String name = edName.getText().toString().trim();
                String id = edId.getText().toString().trim();
                // Checks run in order: name, then ID number, then both images. Only the first
                // missing item is reported, and nothing is sent until all are present.
                if (name.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请输入姓名");
                } else if (id.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请输入身份证号");
                } else if (path1.isEmpty() || path2.isEmpty()) {
                    ToastUtil.showWarningToast(context, "身份证信息不能为空");
                } else {
                    submit(name, id, path1, path2, token, phone, psd);
                }
                break;
            case R.id.btn_again://请再次认证
                rePerson(token, phone, psd);
                break;
        }
    }

    /**
     * Asks the server to reset verification. The token is passed as a parameter so that the 401
     * path can call this method again with a fresh one.
     */
    private void rePerson(final String token, final String phone, final String psd) {
        OkHttpUtils
                .post()//
                .url("https://www.service.example/v1/api/mobile/member/rePerson?access_token=" + token)//
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is parsed into AttestPersonModel before any field is
                        // checked. `code` is tested first and `error` only afterwards.
                        AttestPersonModel model = GsonUtil.GsonToBean(response, AttestPersonModel.class);
                        // The stored token has expired. `LoginUtils` logs in with the saved phone
                        // and password, and on success this request is sent again with the new
                        // token. A failure shows the login message instead.
                        if (model.getCode() == 401) {//失效,重新获取token
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    rePerson(token, phone, psd);
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtil.showErrorToast(context, msg);
                                }
                            });
                        } else {
                            // On success the failed layout is swapped for the not-certified form,
                            // so the user can enter their data again. On any other error only the
                            // server message is shown.
                            if (model.getError() == 0) {
                                layFail.setVisibility(View.GONE);
                                layNotcertified.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showinfoToast(context, model.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 提交
     */
    private void submit(final String name, final String ids, final String path1, final String path2, final String token, final String phone, final String psd) {
        // The file names sent in the upload are taken from the local file names.
        File zhen = new File(path1);
        File fan = new File(path2);
        // Both images go under the same part name "file", front (`path1`) before back (`path2`),
        // so the server can tell them apart only by their order.
        OkHttpUtils
                .post()//
                .url("https://www.service.example/v1/api/mobile/member/personalAuth?access_token=" + token)//
                .tag(this)
                .addFile("file", zhen.getName(), zhen)
                .addFile("file", fan.getName(), fan)
                .addParams("realName", name)
                .addParams("idcardNo", ids)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AttestPersonModel model = GsonUtil.GsonToBean(response, AttestPersonModel.class);
                        // Same expired-token handling as in `rePerson`. The retry resends the same
                        // name, ID number and image paths.
                        if (model.getCode() == 401) {//失效,重新获取token
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    submit(name, ids, path1, path2, token, phone, psd);
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtil.showErrorToast(context, msg);
                                }
                            });
                        } else {
                            // Success requires both `error` 0 and a returned status of 2, the same
                            // code `initView` shows as under review. The form is then replaced by
                            // the audit layout.
                            if (model.getError() == 0 && model.getData().getPersonAuthStatus() == 2) {
                                ToastUtil.showSuccessToast(context, model.getMessage());
                                layNotcertified.setVisibility(View.GONE);
                                layAudit.setVisibility(View.VISIBLE);
                            } else {
                                // Any other result, including `error` 0 with a different status,
                                // shows the message and asks AppManager to finish the activity.
                                ToastUtil.showinfoToast(context, model.getMessage());
                                AppManager.getInstance().finishActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Set only by the picker callbacks in `onClick`. These values are read when submit is pressed.
     */
    private String path1 = "";
    private String path2 = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this fragment, so their callbacks do not touch the
        // views of a destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
