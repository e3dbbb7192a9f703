/*
 * Runs the paid flow for a resume top placement, a job notification top placement or a download,
 * chosen by the "tag" intent extra. initView picks the package type id and pay endpoint from that
 * tag. It fills a fixed two-item pay-method list and loads the package list from the server
 * through findPayment. Selection callbacks from both adapters write paymentId and payWay, which
 * onClick reads to start the Alipay or WeChat request. The Alipay outcome returns from a worker
 * thread through mHandler, and the WeChat outcome arrives as a PayEvent over EventBus. Every
 * request that gets code 401 logs in again with the stored phone and password and repeats itself
 * with the new token.
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.model.PackageModel;
import com.example.tanxin.aiguiquan.model.PayAliModel;
import com.example.tanxin.aiguiquan.model.PayEvent;
import com.example.tanxin.aiguiquan.model.PayModel;
import com.example.tanxin.aiguiquan.model.PayWechatModel;
import com.example.tanxin.aiguiquan.ui.my.adapter.PayAdapter;
import com.example.tanxin.aiguiquan.ui.my.adapter.RefreshAdapter;
import com.example.tanxin.aiguiquan.util.GsonUtil;
import com.example.tanxin.aiguiquan.util.LoginUtils;
import com.example.tanxin.aiguiquan.util.PayResult;
import com.example.tanxin.aiguiquan.util.PreferencesUtil;
import com.example.tanxin.aiguiquan.util.ToastUtil;
import com.example.tanxin.aiguiquan.widget.NoScrollLinearLayoutManager;
import com.example.tanxin.aiguiquan.widget.TitleBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 置顶
 */

public class TopActivity extends BaseActivity {
    /**
     * Endpoint chosen in initView from the tag; the access token is appended when each request is
     * sent, and both pay methods post to this same URL.
     */
    private String PAYURL;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.recycle_pay)
    RecyclerView recyclePay;
    @BindView(R.id.recycle_findpayment)
    RecyclerView recycleFindpayment;
    @BindView(R.id.btn_pay)
    Button btnPay;

    /**
     * Holds exactly two entries, added in initView; the Alipay one starts selected.
     */
    private List<PayModel> paylist = new ArrayList<>();
    private PayAdapter payadapter;
    private String tag;
    private RefreshAdapter refadapter;
    private Context context;
    /**
     * Sent as paymenttype.paymentTypeId in findPayment, so it decides which packages the server
     * lists for this screen.
     */
    private String typeid;
    /**
     * Id of the resume or notification being promoted, read from the extra named after the tag; it
     * is never read for "down" and stays null.
     */
    private String baseid;
    /**
     * Stays empty until findPayment preselects the first package or the user picks one; onClick
     * refuses to pay while it is empty.
     */
    private String paymentId = "";
    /**
     * Starts as "1" to match the preselected Alipay entry; onClick treats "1" as Alipay and "2" as
     * WeChat.
     */
    private String payWay = "1";

    //登录必须参数
    String token, phone, psd;

    @Override
    protected int setLayout() {
        return R.layout.activity_top;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration must happen before any payment starts so that onMessage can receive the
        // PayEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        //头部点击事件
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {
            @Override
            public void leftClick(View view) {
                finish();
            }
        });
        context = this;
        // The tag decides three things together: typeid, which extra holds baseid, and PAYURL. For
        // "down" the title changes and no target id is read.
        tag = getIntent().getStringExtra("tag");
        if (tag.equals("resume")) {
            typeid = "3";  //简历置顶
            baseid = getIntent().getStringExtra("resume");
            PAYURL = "https://www.jobsite.example/v1/api/mobile/resume/getTopResume?access_token=";
        } else if (tag.equals("notificat")) {
            typeid = "1";  //职位置顶
            baseid = getIntent().getStringExtra("notificat");
            PAYURL = "https://www.jobsite.example/v1/api/mobile/notification/getTopNotifi?access_token=";
        } else if (tag.equals("down")) {
            typeid = "5";  //下载简历
            titlebar.setTitle("下载");
            PAYURL = "https://www.jobsite.example/v1/api/mobile/account/payDownload?access_token=";
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }
        //支付选择
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        recyclePay.setLayoutManager(linearLayoutManager);
        // The Alipay entry is created selected, in step with payWay's default of "1".
        paylist.add(new PayModel("支付宝", R.mipmap.ic_pay_ali, 1, true));
        paylist.add(new PayModel("微信支付", R.mipmap.ic_pay_wechat, 2, false));
        payadapter = new PayAdapter(paylist, context);
        recyclePay.setAdapter(payadapter);
        recyclePay.addItemDecoration(new com.example.tanxin.aiguiquan.widget.DividerItemDecoration(TopActivity.this, LinearLayoutManager.VERTICAL));
        // The adapter reports the chosen method as a string, which is stored unchanged, so
        // onClick's "1"/"2" comparisons depend on the values this adapter passes.
        payadapter.setpayWay(new PayAdapter.getpayWay() {
            @Override
            public void onclick(String position) {
                payWay = position;
            }
        });
        //获取支付参数
        NoScrollLinearLayoutManager linearLayoutManager2 = new NoScrollLinearLayoutManager(this);
        linearLayoutManager2.setScrollEnabled(false);
        recycleFindpayment.setLayoutManager(linearLayoutManager2);
        recycleFindpayment.addItemDecoration(new com.example.tanxin.aiguiquan.widget.DividerItemDecoration(TopActivity.this, LinearLayoutManager.VERTICAL));
        //获取登录参数
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");
        // Packages are fetched once per screen; until the response arrives paymentId is empty and
        // the pay button only shows a warning.
        findPayment(token, phone, psd);
    }

    /**
     * @param token
     * @param phone
     * @param psd   获取支付参数
     */
    private void findPayment(final String token, final String phone, final String psd) {
        // Posts typeid with the token in the query string. On code 401 it logs in through
        // LoginUtils and calls itself again with the token from onSuccess; a nonzero error shows
        // the server message and leaves the list unset.
        OkHttpUtils.post().url("https://www.jobsite.example/v1/api/mobile/payment/findPayment?access_token=" + token)
                .tag(this)
                .addParams("paymenttype.paymentTypeId", typeid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PackageModel fmodel = GsonUtil.GsonToBean(response, PackageModel.class);
                        if (fmodel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    findPayment(token, phone, psd);
                                }

                                @Override
                                public void onFail(String fail) {
                                    ToastUtil.showErrorToast(context, fail);
                                }
                            });
                        } else if (fmodel.getError() != 0) {
                            ToastUtil.showinfoToast(context, fmodel.getMessage());
                        } else {
                            List<PackageModel.DataBean> list = fmodel.getData();
                            // The first package is selected and its id stored so the user can pay
                            // without tapping; with an empty list paymentId stays empty and
                            // onClick asks to choose a package.
                            if (!list.isEmpty()) {
                                list.get(0).setSelected(true);
                                paymentId = list.get(0).getPaymentId() + "";
                            }
                            // The "top" argument is passed to the shared adapter for this screen's
                            // use.
                            refadapter = new RefreshAdapter(list, context, "top");
                            recycleFindpayment.setAdapter(refadapter);
                            // Each tap in the package list replaces paymentId with the chosen
                            // package's id.
                            refadapter.setpaymentId(new RefreshAdapter.getpaymentId() {
                                @Override
                                public void onclick(String position) {
                                    paymentId = position;
                                }
                            });
                        }
                    }
                });
    }

    @OnClick(R.id.btn_pay)
    public void onClick(View view) {
        // Checks run in order: package, then method, then dispatch. For example, paymentId "15"
        // with payWay "2" reaches startWechatPay with the current token, baseid and both values.
        if (paymentId.isEmpty()) {
            ToastUtil.showWarningToast(context, "请选择套餐");
        } else if (payWay.isEmpty()) {
            ToastUtil.showWarningToast(context, "请选择支付方式");
        } else if (payWay.equals("1")) {
            startAliPay(token, phone, psd, baseid, paymentId, payWay);
        } else if (payWay.equals("2")) {
            startWechatPay(token, phone, psd, baseid, paymentId, payWay);
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }
    }

    /**
     * Runs on the main thread for each posted PayEvent: paycode 0 shows success and closes with
     * RESULT_OK, -1 reports failure, -2 reports a cancel, and any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PayEvent info) {
        if (info.getPaycode() == 0) {
            ToastUtil.showSuccessToast(context, "支付成功");
            setResult(RESULT_OK);
            finish();
        } else if (info.getPaycode() == -1) {
            ToastUtil.showErrorToast(context, "支付失败");
        } else if (info.getPaycode() == -2) {
            ToastUtil.showWarningToast(context, "取消支付");
        }
    }

    /**
     * 支付宝支付
     */
    private void startAliPay(final String token, final String phone, final String psd, final String baseid, final String paymentId, final String payWay) {
        // The map is rebuilt on every call, including retries after re-login; the target id key
        // depends on the tag, and a download sends only paymentId and payWay.
        Map<String, String> map = new HashMap<>();
        map.put("paymentId", paymentId);
        map.put("payWay", payWay);
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);  //简历置顶
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);  //职位置顶
        } else if (!tag.equals("down")) {
            ToastUtil.showErrorToast(context, "未知错误");
        }
        // payWay in the body tells the server which payment channel to prepare; the same PAYURL
        // serves both channels.
        OkHttpUtils.post().url(PAYURL + token)
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PayAliModel model = GsonUtil.GsonToBean(response, PayAliModel.class);
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    // The retry reuses the same target, package and method, so
                                    // only the token changes between attempts.
                                    startAliPay(token, phone, psd, baseid, paymentId, payWay);
                                }

                                @Override
                                public void onFail(String fail) {
                                    ToastUtil.showErrorToast(context, fail);
                                }
                            });
                        } else if (model.getError() != 0) {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        } else {
                            // The data field is the order string passed as-is to the Alipay SDK.
                            aLiPay(model.getData());
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void startWechatPay(final String token, final String phone, final String psd, final String baseid, final String paymentId, final String payWay) {
        // Builds the same request body as startAliPay; only the parsing of the response differs.
        Map<String, String> map = new HashMap<>();
        map.put("paymentId", paymentId);
        map.put("payWay", payWay);
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);  //简历置顶
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);  //职位置顶
        } else if (!tag.equals("down")) {
            ToastUtil.showErrorToast(context, "未知错误");
        }
        OkHttpUtils.post().url(PAYURL + token)
                .params(map)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PayWechatModel model = GsonUtil.GsonToBean(response, PayWechatModel.class);
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    startWechatPay(token, phone, psd, baseid, paymentId, payWay);
                                }

                                @Override
                                public void onFail(String fail) {
                                    ToastUtil.showErrorToast(context, fail);
                                }
                            });
                        } else if (model.getError() != 0) {
                            ToastUtil.showinfoToast(context, model.getMessage());
                        } else {
                            // The app is registered with the WeChat SDK before the request is
                            // sent. sendReq returns without waiting for the payment, so no result
                            // is handled here; onMessage is the only place in this class that
                            // reacts to a PayEvent.
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq request = new PayReq();
                            // All fields are copied exactly as the server returned them, because
                            // the server's sign is computed over these values and any local change
                            // would break verification.
                            request.appId = model.getData().getAppid();
                            request.partnerId = model.getData().getPartnerid();
                            request.prepayId = model.getData().getPrepayid();
                            request.packageValue = model.getData().getPackageX();
                            request.nonceStr = model.getData().getNoncestr();
                            request.timeStamp = model.getData().getTimestamp();
                            request.sign = model.getData().getSign();
                            api.sendReq(request);
                        }
                    }
                });
    }

    /**
     * Marks messages carrying an Alipay result so that mHandler can tell them apart from other
     * messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string is then handed to mHandler so that the toasts and finish happen on the main thread.
     */
    private void aLiPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TopActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch UI. As an inner class it refers to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string; only the resultStatus field decides the
                    // outcome here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success closes the screen with RESULT_OK, just as a WeChat success does
                        // in onMessage, so the caller sees the same result whichever method was
                        // used.
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.showSuccessToast(context, "支付成功");
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showinfoToast(context, "支付结果确认中");
                        } else {
                            ToastUtil.showErrorToast(context, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Unregistering balances the register call in initView; otherwise EventBus would keep this
     * destroyed activity and still deliver PayEvents to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
