/*
 * Lets the user edit the list of detail images of one resume and upload the result. The starting
 * list comes from the comma-separated detailsImg of the resume model passed in the "model" extra.
 * The list is shown in a four-column grid capped at 10 images. Adding opens the picture selector,
 * and deleting removes the item at once. The title bar's right button sends the list: entries
 * containing "userfiles" go back as a comma-joined detailsImg string, and all other entries are
 * uploaded as files. On a 401 reply it logs in again with the stored phone and psd and retries. On
 * success it returns RESULT_OK and finishes.
 */
package com.example.tanxin.aiguiquan.ui.my.resume.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.TalentDetailsModel;
import com.example.tanxin.aiguiquan.ui.my.adapter.UpdateImageAdapter;
import com.example.tanxin.aiguiquan.util.FullyGridLayoutManager;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：编辑作品页面
 */

public class UpdatePhotoActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    /**
     * Read from the "AiGuiQuan" preferences in initView; phone and psd are kept for the re-login
     * done when the server answers 401.
     */
    String token;
    String phone;
    String psd;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Holds either server paths, which contain "userfiles", or local compressed file paths; this
     * same list object is passed to the adapter.
     */
    private List<String> selectMedia = new ArrayList<>();
    private UpdateImageAdapter photoadapter;
    /**
     * Created once in initView; shown while an upload is in progress and dismissed when it
     * completes or fails.
     */
    private ProgressDialog dialog;
    private String resumeId;
    /**
     * Server paths from the last upload joined by commas, or empty when there were none.
     */
    private String nowdetail = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_update_photo;
    }

    private Context context;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        dialog = new ProgressDialog(this);
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }
        });
        titlebar.setOnTitleBarRightTvListener(new TitleBar.TitleBarRightTvListener() {
            @Override
            public void rightTvClick(View v) {
                RequestData(token, phone, psd, selectMedia, resumeId);
            }
        });
        // The "model" extra must be present; detailsImg "a,b,c" becomes three entries, and a null
        // or empty value starts an empty grid.
        TalentDetailsModel.DataBean model = getIntent().getParcelableExtra("model");
        String imgphotodetails = model.getDetailsImg();
        // Converted to a string because it is sent as a form parameter.
        resumeId = model.getResumeId()+"";
        if (imgphotodetails != null && !imgphotodetails.isEmpty()) {
            String[] imgphoto = imgphotodetails.split(",");
            for (int i = 0; i < imgphoto.length; i++) {
                selectMedia.add(imgphoto[i]);
            }
        }
        //设置竖向管理器，
        FullyGridLayoutManager manager = new FullyGridLayoutManager(UpdatePhotoActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(manager);
        photoadapter = new UpdateImageAdapter(UpdatePhotoActivity.this, onAddPicClickListener, selectMedia);
        //设置添加最大张数
        photoadapter.setSelectMax(10);
        recycleView.setAdapter(photoadapter);
    }

    /**
     * Type 0 is the add tile and opens the picker; type 1 deletes the image at position.
     */
    private UpdateImageAdapter.onAddPicClickListener onAddPicClickListener = new UpdateImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, final int position) {
            switch (type) {
                case 0://添加按钮展示相册或相机
                    FunctionConfig config = new FunctionConfig();
                    config.setType(1);
                    config.setCompress(true);
                    config.setEnablePreview(false);
                    config.setEnableCrop(false);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    // The picker allows only the slots left under the cap of 10, e.g. 3 images
                    // already chosen allow 7 more.
                    config.setMaxSelectNum(10 - selectMedia.size());
                    config.setSelectMode(FunctionConfig.MODE_MULTIPLE);
                    config.setShowCamera(true);
                    config.setImageSpanCount(4);
                    config.setCompressFlag(2);
                    // The config is installed globally before openPhoto reads it, so it has to be
                    // set on every open.
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(context, new PictureConfig.OnSelectResultCallback() {
                        @Override
                        public void onSelectSuccess(List<LocalMedia> resultList) {
                            if (selectMedia != null) {
                                // Each picked image is added through the adapter at the add tile's
                                // position, using the compressed file path because compression is
                                // enabled above.
                                for (int i = 0; i < resultList.size(); i++) {
                                    //此处使用的是压缩后的路径
                                    photoadapter.addData(position, resultList.get(i).getCompressPath());
                                }
                            }
                        }
                    });
                    break;
                case 1://删除按钮
                    // Deletion edits the shared list directly and then tells the adapter which
                    // position was removed.
                    selectMedia.remove(position);
                    photoadapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    /**
     * Splits the list into kept server paths and new local files, then posts both in one multipart
     * request with the token in the query string.
     */
    private void RequestData(String token, final String phone, final String psd, final List<String> selectMedia, final String resumeId) {
        Map<String, String> map = new HashMap<>();
        StringBuffer reDetailsImg = new StringBuffer();
        Map<String, File> mapFile = new HashMap<>();
        for (int i = 0; i < selectMedia.size(); i++) {
            // For ["userfiles/a.jpg", "/sdcard/b.jpg", "userfiles/c.jpg"], a.jpg and c.jpg go into
            // the string and b.jpg into the file map.
            if (selectMedia.get(i).contains("userfiles")) {
                reDetailsImg.append(selectMedia.get(i));
                reDetailsImg.append(",");
            } else {
                File file = new File(selectMedia.get(i));
                // Files are keyed by their bare name, so two local paths with the same file name
                // share one key and only the later one is sent.
                mapFile.put(file.getName(), file);
            }
        }
        nowdetail = reDetailsImg.toString();
        if (nowdetail != null && !nowdetail.isEmpty()) {
            // Drops the trailing comma, so the example above gives
            // "userfiles/a.jpg,userfiles/c.jpg"; an empty buffer stays "".
            nowdetail = nowdetail.substring(0, nowdetail.length() - 1);
        }
        map.put("resumeId", resumeId);
        map.put("detailsImg", nowdetail);
        OkHttpUtils.post().url("https://www.jobboard.example/v1/api/mobile/resume/reDetailsImg?access_token=" + token).tag(this)
                .params(map).files("file", mapFile).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showErrorToast(UpdatePhotoActivity.this, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // While below 1.0, progress is shown as a percentage, e.g. 0.5 shows
                        // "上传中，50.0%"; reaching 1.0 dismisses the dialog.
                        if (progress < 1.0) {
                            dialog.setMessage("上传中，" + 100 * progress + "%");
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.show();
                        } else {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeModel model = GsonUtil.GsonToBean(response, CodeModel.class);
                        // 401 means the token was rejected: log in again with the stored
                        // credentials, and on success resend the same list with the new token.
                        if (model.getCode() == 401) {
                            LoginUtils utils = new LoginUtils();
                            utils.getcode(context, phone, psd);
                            utils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    RequestData(token, phone, psd, selectMedia, resumeId);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (model.getError() == 0) {
                            // Success returns RESULT_OK to the caller and closes this screen.
                            ToastUtil.showSuccessToast(context, model.getMessage());
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Any other error shows the server's message, and the screen stays
                            // open so the user can retry.
                            ToastUtil.showinfoToast(context, model.getMessage());
                        }
                    }
                }
        );
    }
}
