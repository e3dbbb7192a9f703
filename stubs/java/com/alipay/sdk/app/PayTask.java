/* Stand-in for the Alipay SDK (billing service, not rebuilt): answers unpaid ("resultStatus={6001}", user cancelled)
 * unless the package-private flag `paid` is set, which only test code does. When paid it sends the gateway's notice
 * (POST order=<out_trade_no>) to the order string's notify_url and answers "resultStatus={9000}". */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PayTask {
    static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Called on a worker thread, as with the real SDK. */
    public String pay(String orderInfo, boolean showLoading) {
        if (!paid) {
            return "resultStatus={6001};result={};memo={用户取消}";
        }
        String order = param(orderInfo, "out_trade_no");
        String notifyUrl = param(orderInfo, "notify_url");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(("order=" + URLEncoder.encode(order, "UTF-8")).getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2) {
                return "resultStatus={6002};result={};memo={网络连接出错}";
            }
        } catch (Exception e) {
            return "resultStatus={6002};result={};memo={网络连接出错}";
        }
        return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
    }

    // A value of the order string (key="value"&... or key=url-encoded value&...).
    private static String param(String orderInfo, String key) {
        for (String part : orderInfo.split("&")) {
            if (part.startsWith(key + "=")) {
                String value = part.substring(key.length() + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    return value.substring(1, value.length() - 1);
                }
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return "";
    }
}
