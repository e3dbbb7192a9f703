/* Stand-in for the app's backend server (not available), see Backend: dictionaries, job notices, sending résumés to
 * notices and the résumés received. */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

final class Notices {

    static final String[] BASIC = {"notificationTitle", "occClass.occupationId", "fullTime", "sex", "recruitNum", "salaryId",
            "customSalary", "salaryType", "provinceId", "cityId"};
    static final String[] ISSUE = {"companyName", "contacts", "mobile", "wechat", "qq", "email", "address"};
    static final String[] REQUIRED = {"notificationTitle", "occClass.occupationId", "sex", "fullTime", "recruitNum",
            "salaryType", "salaryId", "provinceId", "cityId", "companyName", "contacts", "mobile"};

    private final Store s;

    Notices(Backend b) {
        s = b.store;
        b.on("/mobile/occupation/allClassify", r -> ok("", s.data.occupations));
        b.on("/mobile/region/location", r -> ok("", s.data.regions));
        b.on("/mobile/region/findDict", r -> ok("", map("salary_id", s.data.salary)));
        b.on("/mobile/notification/notHome", this::home);
        b.on("/mobile/notification/notdetail", this::detail);
        b.on("/v1/api/mobile/notification/addNotification", this::add);
        b.on("/v1/api/mobile/notification/myNotification", this::mine);
        b.on("/v1/api/mobile/notification/delNotification", this::delete);
        b.on("/v1/api/mobile/notification/viewNotification", this::view);
        b.on("/v1/api/mobile/notification/reBasic", r -> edit(r, BASIC));
        b.on("/v1/api/mobile/notification/reIssue", r -> edit(r, ISSUE));
        b.on("/v1/api/mobile/notification/reJobdescri", r -> edit(r, new String[]{"jobDetail"}));
        b.on("/v1/api/mobile/notification/reIntro", r -> edit(r, new String[]{"companyIntroduction"}));
        b.on("/v1/api/mobile/notification/sendres", this::send);
        b.on("/v1/api/mobile/notification/receiveResume", this::received);
        b.on("/v1/api/mobile/notification/seeReceive", this::seeReceived);
    }

    private Object home(Backend.Req r) {
        int province = r.i("provinceId", 0);
        String occ = r.p("occClass.occupationId");
        String key = r.p("notificationTitle");
        long snap = Store.snapshot(r, "createTime");
        List<Store.Notice> all = new ArrayList<>();
        for (Store.Notice n : s.notices) {
            if (n.deleted || !Store.atOrBefore(n.created, snap)) continue;
            if (province != 0 && n.n("provinceId", 0) != province) continue;
            if (!occ.isEmpty() && !occ.equals("0") && !n.s("occClass.occupationId").equals(occ)) continue;
            if (!key.isEmpty() && !n.s("notificationTitle").contains(key)) continue;
            all.add(n);
        }
        return list(all, r.p("num"));
    }

    private Object list(List<Store.Notice> all, String num) {
        Store.sortForList(all);
        Store.Page<Store.Notice> p = Store.page(all, num, false);
        List<Object> views = new ArrayList<>();
        for (Store.Notice n : p.items) views.add(s.noticeView(n));
        return ok("", Store.listData(p, "notificationInfo", views));
    }

    private Object detail(Backend.Req r) {
        Store.Notice n = s.notice(r.i("notificationId", -1));
        if (n == null) return fail("通告不存在", s.blankNotice());
        if (n.deleted) return fail("该通告已被删除", s.noticeView(n));
        n.browseNum++;
        return ok("", s.noticeView(n));
    }

    /** The member's own notice, or null. */
    private Store.Notice own(Backend.Req r) {
        Store.Notice n = s.notice(r.i("notificationId", -1));
        return n == null || n.deleted || n.memberId != r.member.memberId ? null : n;
    }

    private Object add(Backend.Req r) {
        Map<String, String> form = new HashMap<>();
        for (String k : REQUIRED) {
            if (r.p(k).isEmpty()) return fail("请完善招聘信息", null);
        }
        if (r.i("recruitNum", -1) < 1) return fail("请输入正确的招聘人数", null);
        if (!s.occupations.containsKey(r.i("occClass.occupationId", -1))) return fail("请选择职业类别", null);
        if (!s.regionNames.containsKey(r.i("provinceId", -1)) || !s.regionNames.containsKey(r.i("cityId", -1))) {
            return fail("请选择城市", null);
        }
        for (String[] keys : new String[][]{BASIC, ISSUE, {"jobDetail", "companyIntroduction"}}) {
            for (String k : keys) if (r.has(k)) form.put(k, r.p(k));
        }
        s.addNotice(r.member, form);
        return ok("发布成功", null);
    }

    private Object mine(Backend.Req r) {
        long snap = Store.snapshot(r, "createTime");
        List<Store.Notice> all = new ArrayList<>();
        for (Store.Notice n : s.notices) {
            if (!n.deleted && n.memberId == r.member.memberId && Store.atOrBefore(n.created, snap)) all.add(n);
        }
        return list(all, r.p("num"));
    }

    private Object delete(Backend.Req r) {
        Store.Notice n = own(r);
        if (n == null) return fail("通告不存在", null);
        n.deleted = true;
        return ok("删除成功", null);
    }

    private Object view(Backend.Req r) {
        Store.Notice n = own(r);
        return n == null ? fail("通告不存在", s.blankNotice()) : ok("", s.noticeView(n));
    }

    private Object edit(Backend.Req r, String[] keys) {
        Store.Notice n = own(r);
        if (n == null) return fail("通告不存在", null);
        boolean any = false;
        for (String k : keys) {
            if (!r.has(k)) continue;
            any = true;
            boolean required = false;
            for (String q : REQUIRED) required |= q.equals(k);
            if (required && r.p(k).isEmpty()) return fail("请完善信息", null);
        }
        if (!any) return fail("请完善信息", null);
        if (r.has("recruitNum") && r.i("recruitNum", -1) < 1) return fail("请输入正确的招聘人数", null);
        if (r.has("occClass.occupationId") && !s.occupations.containsKey(r.i("occClass.occupationId", -1))) {
            return fail("请选择职业类别", null);
        }
        for (String k : keys) if (r.has(k)) n.f.put(k, r.p(k));
        return ok("修改成功", null);
    }

    private Object send(Backend.Req r) {
        Store.Notice n = s.notice(r.i("notificationId", -1));
        Store.Resume res = s.resume(r.i("resumeId", -1));
        if (n == null || n.deleted) return fail("该通告已失效", null);
        if (res == null || res.deleted || res.memberId != r.member.memberId) return fail("请选择简历", null);
        if (n.memberId == r.member.memberId) return fail("不能投递自己发布的通告", null);
        for (Store.Delivery d : s.deliveries) {
            if (d.notificationId == n.id && d.resumeId == res.id) return fail("您已投递过该通告", null);
        }
        Store.Delivery d = new Store.Delivery();
        d.sendId = s.nextId();
        d.notificationId = n.id;
        d.resumeId = res.id;
        d.memberId = r.member.memberId;
        d.sendTime = System.currentTimeMillis();
        s.deliveries.add(d);
        n.sendNum++;
        s.message(n.memberId, "收到新的简历", res.s("name") + "投递了您发布的通告「" + n.s("notificationTitle") + "」");
        return ok("投递成功", null);
    }

    private Object received(Backend.Req r) {
        long snap = Store.snapshot(r, "sendTime");
        List<Store.Delivery> all = new ArrayList<>();
        for (int i = s.deliveries.size() - 1; i >= 0; i--) {
            Store.Delivery d = s.deliveries.get(i);
            Store.Notice n = s.notice(d.notificationId);
            if (n.memberId == r.member.memberId && Store.atOrBefore(d.sendTime, snap)) all.add(d);
        }
        Store.Page<Store.Delivery> p = Store.page(all, r.p("num"), false);
        List<Object> views = new ArrayList<>();
        for (Store.Delivery d : p.items) {
            views.add(map("sendId", d.sendId, "sendTime", d.sendTime, "isRead", d.isRead,
                    "notifi", s.noticeView(s.notice(d.notificationId)), "resume", s.resumeView(s.resume(d.resumeId), true)));
        }
        return ok("", Store.listData(p, "sendInfo", views));
    }

    private Object seeReceived(Backend.Req r) {
        Store.Delivery d = s.delivery(r.i("sendId", -1));
        if (d == null || s.notice(d.notificationId).memberId != r.member.memberId) return fail("简历不存在", s.blankResume());
        d.isRead = 1;
        return ok("", s.resumeView(s.resume(d.resumeId), true));
    }
}
