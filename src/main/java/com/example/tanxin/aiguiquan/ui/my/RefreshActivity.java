/*
 * Lets a logged-in user refresh a resume or a notification for free, or buy a paid refresh package
 * with Alipay or WeChat Pay. initView reads the intent's tag to pick the type id and three
 * endpoint prefixes, builds the pay-method list, loads saved credentials, then starts checkUpdate
 * and findPayment. Each request answers a 401 by logging in again through LoginUtils and repeating
 * itself with the new token. The refresh button is either enabled or disabled while a
 * CountDownTimer shows the wait until the next allowed refresh. An Alipay result comes back
 * through mHandler from a worker thread, a WeChat result through a PayEvent, and success finishes
 * with RESULT_OK.
 */
package com.example.tanxin.aiguiquan.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.tanxin.aiguiquan.model.CodeModel;
import com.example.tanxin.aiguiquan.model.IsUsebleModel;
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
import com.example.tanxin.aiguiquan.widget.DividerItemDecoration;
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
 * 刷新简历或通知，也支持支付
 */

public class RefreshActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.recycle_findpayment)
    RecyclerView recycleFindpayment;
    @BindView(R.id.recycle_pay)
    RecyclerView recyclePay;

    /**
     * Set to this in initView and used by every toast and adapter, including inside the network
     * callbacks.
     */
    private Context context;
    /**
     * Rows of the pay-method list; the first row is pre-selected, which matches payWay's default
     * of "1".
     */
    private List<PayModel> paylist = new ArrayList<>();
    private RefreshAdapter refadapter;
    private PayAdapter payadapter;
    /**
     * Read from preferences in initView. A token obtained by re-login is passed only to the
     * retried call, so this field keeps the value read at start.
     */
    String token, phone, psd;
    /**
     * Either "resume" or "notificat"; every request builder branches on it to choose between the
     * resumeId and notificationId parameter.
     */
    private String tag;
    /**
     * Id of the resume or notification being refreshed or paid for, taken from the intent extra
     * named after the tag.
     */
    private String baseid;
    /**
     * Null until findPayment returns a non-empty list, then the first package's id, later replaced
     * by the adapter's selection callback; onClick refuses to pay while it is null or empty.
     */
    private String paymentId;
    private String typeid;//支付类型的id：4简历，2通知


    /**
     * Guards the cancel in onDestroy, because timer is only created once startTime has run.
     */
    private boolean isstart = false;//判断计时任务是否启动
    /**
     * "1" means Alipay and "2" means WeChat Pay, the same ids given to the two PayModel rows and
     * tested in onClick.
     */
    private String payWay = "1";

    /**
     * Each of these three is a URL prefix that ends in access_token=, so the token is appended
     * directly; initView sets them from the tag.
     */
    private String PAYURL;
    private String CHECKURL;
    private String REFRESH;


    @Override
    protected int setLayout() {
        return R.layout.activity_refresh;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only the result status parsed from the raw SDK string is used below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        setResult(RESULT_OK);//返回数据到使用这个class的界面

                        finish();
                        // finish does not destroy the activity at once, so the context is still
                        // usable for this toast.
                        ToastUtil.showSuccessToast(context, "刷新成功");
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showinfoToast(context, "支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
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

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onMessage gets PayEvent posts only
        // while this screen exists.
        EventBus.getDefault().register(this);
        titlebar.setOnTitleBarLeftListener(new TitleBar.TitleBarLeftListener() {//点击按钮事件，左侧返回
            @Override
            public void leftClick(View v) {
                RefreshActivity.this.finish();
            }
        });
        context = this;

        // A tag other than the two known values leaves typeid, baseid and all three URLs null, and
        // only a toast reports it.
        tag = getIntent().getStringExtra("tag");//判断刷新的是简历还是通知


        if (tag.equals("resume")) {
            typeid = "4";
            baseid = getIntent().getStringExtra("resume");
            CHECKURL = "https://www.jobboard.example/v1/api/mobile/resume/isUsable?access_token=";
            REFRESH = "https://www.jobboard.example/v1/api/mobile/resume/refreshResume?access_token=";
            PAYURL = "https://www.jobboard.example/v1/api/mobile/resume/natureRefreshResume?access_token=";
        } else if (tag.equals("notificat")) {
            typeid = "2";
            baseid = getIntent().getStringExtra("notificat");
            CHECKURL = "https://www.jobboard.example/v1/api/mobile/notification/isUsable?access_token=";
            REFRESH = "https://www.jobboard.example/v1/api/mobile/notification/refreshNotification?access_token=";
            PAYURL = "https://www.jobboard.example/v1/api/mobile/notification/natureRefreshNotifi?access_token=";
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }

        //支付方式
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this);
        // Scrolling is turned off on both lists through this custom layout manager.
        linearLayoutManager.setScrollEnabled(false);
        recyclePay.setLayoutManager(linearLayoutManager);
        paylist.add(new PayModel("支付宝", R.mipmap.ic_pay_ali, 1, true));//true表示默认选中
        paylist.add(new PayModel("微信支付", R.mipmap.ic_pay_wechat, 2, false));
        payadapter = new PayAdapter(paylist, context);
        recyclePay.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclePay.setAdapter(payadapter);
        // The adapter reports the chosen row's way as a string, and onClick later reads it from
        // payWay.
        payadapter.setpayWay(new PayAdapter.getpayWay() {
            @Override
            public void onclick(String position) {
                payWay = position;
            }
        });


        //套餐
        NoScrollLinearLayoutManager linearLayoutManagerpay = new NoScrollLinearLayoutManager(this);
        linearLayoutManagerpay.setScrollEnabled(false);
        recycleFindpayment.setLayoutManager(linearLayoutManagerpay);
        recycleFindpayment.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        //获取token和登录账号
        token = PreferencesUtil.getString(context, "AiGuiQuan", "token");
        phone = PreferencesUtil.getString(context, "AiGuiQuan", "phone");
        psd = PreferencesUtil.getString(context, "AiGuiQuan", "psd");


        // Both requests run at the same time; their callbacks touch separate views, so their order
        // does not matter.
        checkUpdate(token, phone, psd);//判断是否可以刷新
        findPayment(token, phone, psd);//获取套餐
    }

    /**
     * 检查是否可以刷新
     *
     * @param token
     */
    private void checkUpdate(String token, String phone, String psd) {
        // Posts the item id to CHECKURL; the answer decides whether the refresh button is enabled
        // or counting down.
        Map<String, String> map = new HashMap<>();
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);
        } else {
            ToastUtil.showErrorToast(context, "未知错误:检查更新");
        }

        OkHttpUtils
                .post()
                .tag(this)
                .url(CHECKURL + token)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IsUsebleModel model = GsonUtil.GsonToBean(response, IsUsebleModel.class);
                        // A 401 triggers a login with the stored phone and password, and on
                        // success this method runs again with the fresh token.
                        if (model.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);//登录
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    checkUpdate(token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // An isUsable value of 1 enables the button; any other value starts
                            // the countdown.
                            if (model.getData().getIsUsable() == 1) {
                                btnRefresh.setText("立即刷新");
                                btnRefresh.setEnabled(true);//可以刷新
                            } else {
                                // Remaining wait is last refresh time plus four hours minus now;
                                // the refresh time is treated as milliseconds. Example: last
                                // refresh one hour ago gives 14,400,000 − 3,600,000 = 10,800,000
                                // ms, a three-hour countdown.
                                long nowtime = System.currentTimeMillis();
                                long refreshtime = model.getData().getDate().getRefreshTime();
                                // Four hours is 14,400,000 ms, which still fits in int arithmetic
                                // before it is widened to long.
                                long fourtime = 60 * 60 * 4 * 1000;
                                btnRefresh.setEnabled(false);//不能刷新
                                // startTime only builds the timer; nothing counts until start is
                                // called on the next line.
                                startTime(refreshtime + fourtime - nowtime);//计时任务
                                timer.start();

                            }
                        }

                    }
                });
    }


    /**
     * 获取支付的套餐
     *
     * @param token
     */
    private void findPayment(String token, String phone, String psd) {
        // Sends typeid, so initView must have set it before this call; it selects which kind of
        // packages the server lists.
        OkHttpUtils
                .post()
                .url("https://www.jobboard.example/v1/api/mobile/payment/findPayment?access_token=" + token)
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

                        PackageModel packageModel = GsonUtil.GsonToBean(response, PackageModel.class);
                        // Same re-login and retry pattern as checkUpdate, here repeating
                        // findPayment.
                        if (packageModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);//登录
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    findPayment(token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else if (packageModel.getError() != 0) {
                            // On a non-zero error only the server message is shown, and no adapter
                            // is set, so the package list stays empty.
                            ToastUtil.showinfoToast(context, packageModel.getMessage());
                        } else {
                            List<PackageModel.DataBean> data = packageModel.getData();
                            // The first package is marked selected both in the adapter data and in
                            // paymentId, so paying works without a tap; an empty list leaves
                            // paymentId null and the pay button then warns.
                            if (!data.isEmpty()) {
                                data.get(0).setSelected(true);
                                paymentId = data.get(0).getPaymentId() + "";//默认选中第一条数据
                            }
                            // Each successful load creates a new adapter and replaces the previous
                            // one.
                            refadapter = new RefreshAdapter(data, context, "refresh");//刷新
                            recycleFindpayment.setAdapter(refadapter);
                            // The adapter reports the id of the package the user taps, replacing
                            // the default first choice.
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


    @Subscribe(threadMode = ThreadMode.MAIN)//主线程，可以刷新UI
    public void onMessage(PayEvent info) {
        // Code 0 means success, −1 failure and −2 cancel; any other code is ignored.
        if (info.getPaycode() == 0) {
            ToastUtil.showSuccessToast(context, "支付成功");
            setResult(RESULT_OK);//返回数据到使用这个class的界面

            finish();
        } else if (info.getPaycode() == -1) {
            ToastUtil.showErrorToast(context, "支付失败");
        } else if (info.getPaycode() == -2) {
            ToastUtil.showinfoToast(context, "取消支付");
        }
    }


    @OnClick({R.id.btn_refresh, R.id.btn_pay})
    public void onClick(View view) {
        // Both buttons reach this method through the view binding.
        switch (view.getId()) {
            case R.id.btn_refresh:
                refresh(token, phone, psd);
                break;
            case R.id.btn_pay://支付
                // Also catches the case where findPayment has not answered yet or returned no
                // packages.
                if (paymentId == null || paymentId.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请选择套餐");
                } else if (payWay.isEmpty()) {
                    ToastUtil.showWarningToast(context, "请选择支付方式");
                } else {
                    if (payWay.equals("1")) {//支付宝
                        startAliPay(token, phone, psd, baseid, paymentId, payWay);
                    } else if (payWay.equals("2")) {//微信
                        startWechatPay(token, phone, psd, baseid, paymentId, payWay);
                    } else {
                        ToastUtil.showErrorToast(context, "未知错误");
                    }
                }
                break;
        }
    }

    private void startAliPay(String token, String phone, String psd, String baseid, String paymentId, String payWay) {
        // Alipay and WeChat Pay post the same parameters to the same PAYURL, and only the parsing
        // of the answer differs.
        Map<String, String> map = new HashMap<>();
        map.put("paymentId", paymentId);//用户所选的套餐的id
        map.put("payWay", payWay);//具体支付哪种方式
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }
        OkHttpUtils.post()
                .url(PAYURL + token)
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

                        PayAliModel aliModel = GsonUtil.GsonToBean(response, PayAliModel.class);
                        // On a 401 the whole call repeats with the new token and the same package,
                        // pay way and item id.
                        if (aliModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);//登录
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    startAliPay(token, phone, psd, baseid, paymentId, payWay);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // The response data is the order string handed to the Alipay SDK
                            // through aLiPay.
                            aLiPay(aliModel.getData());
                        }

                    }
                });

    }

    /**
     * 微信支付
     *
     * @param token
     * @param phone
     * @param psd
     * @param baseid
     * @param paymentId
     * @param payWay
     */
    private void startWechatPay(String token, String phone, String psd, String baseid, String paymentId, String payWay) {
        // Builds the same request map as startAliPay; the server answer holds the fields for a
        // WeChat pay request.
        Map<String, String> map = new HashMap<>();
        map.put("paymentId", paymentId);//用户所选的套餐的id
        map.put("payWay", payWay);//具体支付哪种方式
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }
        OkHttpUtils.post()
                .url(PAYURL + token)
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

                        PayWechatModel wechatModel = GsonUtil.GsonToBean(response, PayWechatModel.class);
                        if (wechatModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);//登录
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    startWechatPay(token, phone, psd, baseid, paymentId, payWay);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // The API object is created and the app id registered before sendReq,
                            // which hands the request to the WeChat client; no result is read in
                            // this method.
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            api.registerApp("YOUR_WECHAT_APP_ID");

                            // Each field is copied unchanged from the server answer, because the
                            // sign value is computed over the others.
                            PayReq request = new PayReq();
                            request.appId = wechatModel.getData().getAppid();
                            request.partnerId = wechatModel.getData().getPartnerid();
                            request.prepayId = wechatModel.getData().getPrepayid();
                            request.packageValue = wechatModel.getData().getPackageX();
                            request.nonceStr = wechatModel.getData().getNoncestr();
                            request.timeStamp = wechatModel.getData().getTimestamp();
                            request.sign = wechatModel.getData().getSign();
                            api.sendReq(request);

                        }

                    }
                });
    }


    /**
     * 计时任务
     *
     * @param time：间隔时间，倒计时的总时长，单位毫秒
     */
    CountDownTimer timer;

    /**
     * Marks the timer as started for onDestroy and builds a timer of the given length that ticks
     * every second; callers must call start.
     */
    private void startTime(long time) {
        isstart = true;

        timer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining seconds into hours, minutes and seconds. Example: 5,025,000
                // ms gives 5025 s, h = 1, m = (5025 − 3600) / 60 = 23, s = 5025 − 3600 − 1380 =
                // 45.
                long time = millisUntilFinished / 1000;

                long h = time / 3600;
                long m = (time - 3600 * h) / 60;
                long s = time - 3600 * h - 60 * m;
                btnRefresh.setText("距离下次刷新:" + h + "小时" + m + "分" + s + "秒");
            }


            //更新值
            public void onFinish() {
                // At zero the button is enabled again, so the next tap sends another refresh
                // request.
                btnRefresh.setEnabled(true);
                btnRefresh.setText("重新发送");

            }
        };

    }

    /**
     * 刷新请求
     *
     * @param token：只有登录之后，才有权限刷新
     */
    private void refresh(String token, String phone, String psd) {
        // Posts the item id to REFRESH; success starts a full four-hour lock on the button.
        Map<String, String> map = new HashMap<>();
        if (tag.equals("resume")) {
            map.put("resumeId", baseid);
        } else if (tag.equals("notificat")) {
            map.put("notificationId", baseid);
        } else {
            ToastUtil.showErrorToast(context, "未知错误");
        }

        OkHttpUtils
                .post()
                .tag(this)
                .url(REFRESH + token)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showErrorToast(context, "服务器炸了，下面是炸弹信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        CodeModel codeModel = GsonUtil.GsonToBean(response, CodeModel.class);
                        if (codeModel.getCode() == 401) {
                            LoginUtils loginUtils = new LoginUtils();
                            loginUtils.getcode(context, phone, psd);
                            loginUtils.setLogin(new LoginUtils.Login() {
                                @Override
                                public void onSuccess(String token) {
                                    refresh(token, phone, psd);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.showErrorToast(context, message);
                                }
                            });
                        } else {
                            // Error 0 means the refresh took place; any other value shows the
                            // server message and leaves the button as it was.
                            if (codeModel.getError() == 0) {
                                ToastUtil.showSuccessToast(context, codeModel.getMessage());
                                long fourtime = 60 * 60 * 4 * 1000;

                                btnRefresh.setEnabled(false);//不能刷新
                                startTime(fourtime);//计时任务
                                timer.start();
                            } else {
                                ToastUtil.showinfoToast(context, codeModel.getMessage());
                            }
                        }

                    }
                });

    }

    /**
     * @param payInfo 支付宝的订单信息
     */
    private void aLiPay(final String payInfo) {
        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on its own thread,
        // not the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RefreshActivity.this);
                String result = alipay.pay(payInfo, true);

                // The raw result goes back tagged SDK_PAY_FLAG so mHandler handles it on the main
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 开启一个线程去支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only cancels when startTime has run, since timer is null before that.
        if (isstart) {
            timer.cancel();
        }
    }

    /**
     * The message code by which mHandler recognizes an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
}
