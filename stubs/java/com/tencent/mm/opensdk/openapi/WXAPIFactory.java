/* Stand-in for the WeChat Open SDK (billing service, not rebuilt): sendReq(PayReq) acts as the WeChat app and answers
 * unpaid (errCode -1) unless the package-private flag `paid` is set, which only test code does; when paid it first
 * sends the gateway's notice (POST order=<prepayId> to System.getProperty("server") + "/pay/notify", if set) and
 * answers errCode 0. The answer goes to the app's <package>.wxapi.WXPayEntryActivity in the intent extras, where
 * handleIntent reads it back and calls onResp. */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
    static volatile boolean paid;

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /**
         * The app id is ignored and the answer is always true; the WeChat SDK's registerApp can
         * return false, for example when the WeChat app is not installed.
         */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq gets an answer here; the WeChat SDK also sends other requests, such as
            // sharing and login, which this stub refuses with false.
            if (!(req instanceof PayReq)) {
                return false;
            }
            final String prepayId = ((PayReq) req).prepayId;
            final Handler main = new Handler(Looper.getMainLooper());
            if (!paid) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(prepayId, -1);
                    }
                });
                return true;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int errCode = notifyServer(prepayId) ? 0 : -1;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(prepayId, errCode);
                        }
                    });
                }
            }).start();
            return true;
        }

        private void deliver(String prepayId, int errCode) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_PREPAY_ID, prepayId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        // The gateway's notice to the backend; true when there is no server to tell or it took the notice.
        private static boolean notifyServer(String prepayId) {
            String server = System.getProperty("server");
            if (server == null || server.isEmpty()) {
                return true;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/pay/notify").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(("order=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")).getBytes("UTF-8"));
                os.close();
                int code = conn.getResponseCode();
                conn.disconnect();
                return code / 100 == 2;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
