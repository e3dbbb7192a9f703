/* Stand-in for the app's backend server (not available), see Backend: packages, orders (Alipay order string / WeChat
 * PayReq fields), the gateway's payment notice POST /pay/notify that grants what an order bought, and free or
 * bought refreshes. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

final class Payments {

    // paymentTypeId: 1 notice top, 2 notice refresh, 3 résumé top, 4 résumé refresh, 5 downloads
    private final Backend b;
    private final Store s;

    Payments(Backend backend) {
        b = backend;
        s = backend.store;
        b.on("/v1/api/mobile/payment/findPayment", r -> ok("", packages(r.i("paymenttype.paymentTypeId", 0))));
        b.on("/v1/api/mobile/notification/getTopNotifi", r -> order(r, 1));
        b.on("/v1/api/mobile/notification/natureRefreshNotifi", r -> order(r, 2));
        b.on("/v1/api/mobile/resume/getTopResume", r -> order(r, 3));
        b.on("/v1/api/mobile/resume/natureRefreshResume", r -> order(r, 4));
        b.on("/v1/api/mobile/account/payDownload", r -> order(r, 5));
        b.on("/pay/notify", this::notifyPaid);
        b.on("/v1/api/mobile/notification/isUsable", r -> usable(item(r, false)));
        b.on("/v1/api/mobile/resume/isUsable", r -> usable(item(r, true)));
        b.on("/v1/api/mobile/notification/refreshNotification", r -> refresh(item(r, false)));
        b.on("/v1/api/mobile/resume/refreshResume", r -> refresh(item(r, true)));
    }

    private List<Store.Pay> packages(int type) {
        List<Store.Pay> out = new ArrayList<>();
        for (Store.Pay p : s.data.payments) if (p.paymentTypeId == type) out.add(p);
        return out;
    }

    /** The member's own résumé or notice named in the request, or null. */
    private Store.Item item(Backend.Req r, boolean resume) {
        Store.Item it = resume ? s.resume(r.i("resumeId", -1)) : s.notice(r.i("notificationId", -1));
        return it == null || it.deleted || it.memberId != r.member.memberId ? null : it;
    }

    private Object order(Backend.Req r, int type) {
        boolean wechat = r.p("payWay").equals("2");
        Object empty = wechat ? map() : "";
        Store.Pay pay = null;
        for (Store.Pay p : packages(type)) if (String.valueOf(p.paymentId).equals(r.p("paymentId"))) pay = p;
        if (pay == null) return fail("请选择套餐", empty);
        if (!wechat && !r.p("payWay").equals("1")) return fail("请选择支付方式", empty);
        Store.Item it = null;
        if (type != 5) {
            it = item(r, type >= 3 && type <= 4);
            if (it == null) return fail(type >= 3 && type <= 4 ? "简历不存在" : "通告不存在", empty);
        }
        Store.Order o = new Store.Order();
        o.orderId = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + s.nextId();
        o.memberId = r.member.memberId;
        o.pay = pay;
        o.itemId = it == null ? 0 : it.id;
        s.orders.put(o.orderId, o);
        String subject = pay.paymentName + pay.rationNum + pay.buyUnit;
        if (!wechat) {
            // The order string carries no sign or sign_type field in this stub, unlike a real
            // Alipay mobile order string, which the merchant's server signs before the app passes
            // it on.
            return ok("", "partner=\"2088000000000000\"&seller_id=\"pay@aiguiquan.example\"&out_trade_no=\"" + o.orderId
                    + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + pay.nowPrice
                    + "\"&notify_url=\"http://127.0.0.1:" + b.getPort() + "/pay/notify\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"");
        }
        String nonce = s.randomHex(16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // In this stub, sign is random hex and appid is a fixed placeholder, unlike a real WeChat
        // Pay request, whose sign is computed from the other fields with the merchant key.
        return ok("", map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", o.orderId,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", s.randomHex(16).toUpperCase()));
    }

    /** The gateway reports order=<orderId> as paid: grant it once. */
    private Object notifyPaid(Backend.Req r) {
        Store.Order o = s.orders.get(r.p("order"));
        if (o == null) return new Backend.Raw(200, "text/plain", "fail".getBytes(StandardCharsets.UTF_8));
        if (!o.paid) {
            o.paid = true;
            long now = System.currentTimeMillis();
            int type = o.pay.paymentTypeId;
            if (type == 5) {
                s.member(o.memberId).downloadQuota += o.pay.rationNum;
            } else {
                Store.Item it = type <= 2 ? s.notice(o.itemId) : s.resume(o.itemId);
                if (type == 1 || type == 3) {
                    it.topEnd = Math.max(now, it.topEnd) + o.pay.rationNum * 24L * 3600 * 1000;
                } else {
                    it.refreshQuota += o.pay.rationNum - 1; // one of them is used right now
                    it.sortTime = now;
                }
            }
        }
        return new Backend.Raw(200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
    }

    private static boolean freeRefresh(Store.Item it) {
        return System.currentTimeMillis() - it.freeRefreshAt >= Store.REFRESH_WAIT;
    }

    /** isUsable 1: a free refresh (one per 4 hours) or a bought one is available; date.refreshTime = last free refresh. */
    private Object usable(Store.Item it) {
        if (it == null) return fail("信息不存在", map("isUsable", 0, "date", map("refreshTime", System.currentTimeMillis())));
        boolean can = freeRefresh(it) || it.refreshQuota > 0;
        return ok("", map("isUsable", can ? 1 : 0, "date", map("refreshTime", it.freeRefreshAt)));
    }

    private Object refresh(Store.Item it) {
        if (it == null) return fail("信息不存在", null);
        long now = System.currentTimeMillis();
        if (freeRefresh(it)) {
            it.freeRefreshAt = now;
        } else if (it.refreshQuota > 0) {
            it.refreshQuota--;
        } else {
            return fail("刷新太频繁了，请稍后再试", null);
        }
        it.sortTime = now;
        return ok("刷新成功", null);
    }
}
