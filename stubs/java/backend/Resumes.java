/* Stand-in for the app's backend server (not available), see Backend: résumés, their photos, the talent lists,
 * downloads of contacts and delivery records. */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

final class Resumes {

    static final String[] REQUIRED = {"name", "sex", "birthday", "provinceId", "cityId", "areaId", "resumeTitle",
            "occClass.occupationId", "fullTime", "phoneNumber"};
    static final String[] FIELDS = {"name", "sex", "birthday", "provinceId", "cityId", "areaId", "resumeTitle",
            "occClass.occupationId", "fullTime", "phoneNumber", "wechat", "qq", "email", "workExperience", "educExperience",
            "introduction"};

    private final Store s;

    Resumes(Backend b) {
        s = b.store;
        b.on("/mobile/resume/resumeHome", this::home);
        b.on("/mobile/resume/resumeDetail", this::detail);
        b.on("/v1/api/mobile/resume/seeResume", this::see);
        b.on("/v1/api/mobile/account/addDownload", this::addDownload);
        b.on("/v1/api/mobile/account/myDownload", this::myDownload);
        b.on("/v1/api/mobile/resume/seeDownload", this::seeDownload);
        b.on("/v1/api/mobile/resume/addResume", this::add);
        b.on("/v1/api/mobile/resume/myResume", this::mine);
        b.on("/v1/api/mobile/resume/delResume", this::delete);
        b.on("/v1/api/mobile/resume/viewResume", this::view);
        b.on("/v1/api/mobile/resume/rePhoto", this::photo);
        b.on("/v1/api/mobile/resume/reDetailsImg", this::detailsImg);
        b.on("/v1/api/mobile/resume/reBasic", r -> edit(r, "name", "sex", "birthday", "provinceId", "cityId", "areaId"));
        b.on("/v1/api/mobile/resume/reJob", r -> edit(r, "fullTime", "resumeTitle", "occClass.occupationId"));
        b.on("/v1/api/mobile/resume/reContact", r -> edit(r, "phoneNumber", "wechat", "qq", "email"));
        b.on("/v1/api/mobile/resume/reExper", r -> edit(r, "workExperience"));
        b.on("/v1/api/mobile/resume/reEdex", r -> edit(r, "educExperience"));
        b.on("/v1/api/mobile/resume/reIntro", r -> edit(r, "introduction"));
        b.on("/v1/api/mobile/resume/sendRecord", this::sendRecord);
    }

    private Object home(Backend.Req r) {
        int province = r.i("provinceId", 0);
        String occ = r.p("occClass.occupationId");
        String key = r.p("resumeTitle");
        long snap = Store.snapshot(r, "createTime");
        List<Store.Resume> all = new ArrayList<>();
        for (Store.Resume res : s.resumes) {
            if (res.deleted || !Store.atOrBefore(res.created, snap)) continue;
            if (province != 0 && res.n("provinceId", 0) != province) continue;
            if (!occ.isEmpty() && !occ.equals("0") && !res.s("occClass.occupationId").equals(occ)) continue;
            if (!key.isEmpty() && !res.s("resumeTitle").contains(key)) continue;
            all.add(res);
        }
        Store.sortForList(all);
        Store.Page<Store.Resume> p = Store.page(all, r.p("num"), false);
        List<Object> views = new ArrayList<>();
        List<Object> auth = new ArrayList<>();
        for (Store.Resume res : p.items) {
            views.add(s.resumeView(res, false));
            Store.Member m = s.member(res.memberId);
            auth.add(map("memberId", m.memberId, "personAuthStatus", m.personAuthStatus, "enteAuthStatus", m.enteAuthStatus));
        }
        Map<String, Object> data = Store.listData(p, "resumeList", views);
        data.put("authInfo", auth);
        return ok("", data);
    }

    private Object detail(Backend.Req r) {
        Store.Resume res = s.resume(r.i("resumeId", -1));
        if (res == null || res.deleted) return fail("简历不存在", s.blankResume());
        res.browseNum++;
        return ok("", s.resumeView(res, false));
    }

    /** A logged-in member reads a résumé: contacts only for their own or one they downloaded. */
    private Object see(Backend.Req r) {
        Store.Resume res = s.resume(r.i("resumeId", -1));
        if (res == null || res.deleted) return fail("简历不存在", s.blankResume());
        boolean own = res.memberId == r.member.memberId;
        if (!own) res.browseNum++;
        return ok("", s.resumeView(res, own || s.downloaded(r.member.memberId, res.id)));
    }

    private Object addDownload(Backend.Req r) {
        Store.Resume res = s.resume(r.i("resumeId", -1));
        Store.Member m = r.member;
        if (res == null || res.deleted) return fail("简历不存在", null);
        if (res.memberId == m.memberId) return ok("这是您自己的简历", map("downloadFlag", "2"));
        if (s.downloaded(m.memberId, res.id)) return ok("您已下载过该简历", map("downloadFlag", "2"));
        if (m.downloadQuota <= 0) return ok("下载次数不足，请购买下载套餐", map("downloadFlag", "3"));
        m.downloadQuota--;
        Store.Download d = new Store.Download();
        d.downloadId = s.nextId();
        d.memberId = m.memberId;
        d.resumeId = res.id;
        d.downloadTime = System.currentTimeMillis();
        s.downloads.add(d);
        res.downloadNum++;
        return ok("下载成功，剩余下载次数" + m.downloadQuota, map("downloadFlag", "1"));
    }

    /** sum is this page's count here: DownloadRecruitActivity loops over it. */
    private Object myDownload(Backend.Req r) {
        long snap = Store.snapshot(r, "createTime");
        List<Store.Download> all = new ArrayList<>();
        for (int i = s.downloads.size() - 1; i >= 0; i--) {
            Store.Download d = s.downloads.get(i);
            if (d.memberId == r.member.memberId && Store.atOrBefore(d.downloadTime, snap)) all.add(d);
        }
        Store.Page<Store.Download> p = Store.page(all, r.p("num"), true);
        List<Object> info = new ArrayList<>();
        List<Object> resumes = new ArrayList<>();
        for (Store.Download d : p.items) {
            info.add(map("downloadId", d.downloadId, "resumeId", d.resumeId, "downloadTime", d.downloadTime));
            resumes.add(s.resumeView(s.resume(d.resumeId), true));
        }
        Map<String, Object> data = Store.listData(p, "downloadInfo", info);
        data.put("resumeInfo", resumes);
        return ok("", data);
    }

    private Object seeDownload(Backend.Req r) {
        Store.Resume res = s.resume(r.i("resumeId", -1));
        if (res == null || !s.downloaded(r.member.memberId, res.id)) return fail("您还没有下载该简历", s.blankResume());
        return ok("", s.resumeView(res, true));
    }

    private Object add(Backend.Req r) {
        for (String k : REQUIRED) if (r.p(k).isEmpty()) return fail("请完善简历信息", null);
        if (!s.occupations.containsKey(r.i("occClass.occupationId", -1))) return fail("请选择职业类别", null);
        if (!s.regionNames.containsKey(r.i("provinceId", -1))) return fail("请选择地区", null);
        Map<String, String> form = new HashMap<>();
        for (String k : FIELDS) if (r.has(k)) form.put(k, r.p(k));
        Store.Resume res = s.addResume(r.member, form);
        List<Backend.Upload> head = r.files("file1");
        if (!head.isEmpty()) res.headPhoto = s.saveFile(head.get(0));
        List<String> photos = new ArrayList<>();
        for (Backend.Upload u : r.files("file2")) photos.add(s.saveFile(u));
        res.detailsImg = String.join(",", photos);
        return ok("简历创建成功", null);
    }

    private Object mine(Backend.Req r) {
        long snap = Store.snapshot(r, "createTime");
        List<Store.Resume> all = new ArrayList<>();
        for (Store.Resume res : s.resumes) {
            if (!res.deleted && res.memberId == r.member.memberId && Store.atOrBefore(res.created, snap)) all.add(res);
        }
        Store.sortForList(all);
        Store.Page<Store.Resume> p = Store.page(all, r.p("num"), false);
        List<Object> views = new ArrayList<>();
        for (Store.Resume res : p.items) views.add(s.resumeView(res, true));
        return ok("", Store.listData(p, "personalResumeInfo", views));
    }

    /** The member's own résumé, or null. */
    private Store.Resume own(Backend.Req r) {
        Store.Resume res = s.resume(r.i("resumeId", -1));
        return res == null || res.deleted || res.memberId != r.member.memberId ? null : res;
    }

    private Object delete(Backend.Req r) {
        Store.Resume res = own(r);
        if (res == null) return fail("简历不存在", null);
        res.deleted = true;
        return ok("删除成功", null);
    }

    private Object view(Backend.Req r) {
        Store.Resume res = own(r);
        return res == null ? fail("简历不存在", s.blankResume()) : ok("", s.resumeView(res, true));
    }

    private Object photo(Backend.Req r) {
        Store.Resume res = own(r);
        if (res == null) return fail("简历不存在", null);
        List<Backend.Upload> f = r.files("file");
        if (f.isEmpty()) return fail("请选择图片", null);
        res.headPhoto = s.saveFile(f.get(0));
        return ok("头像修改成功", null);
    }

    /** detailsImg = the kept stored paths (comma-joined); each "file" part is a new photo. */
    private Object detailsImg(Backend.Req r) {
        Store.Resume res = own(r);
        if (res == null) return fail("简历不存在", null);
        List<String> photos = new ArrayList<>();
        for (String p : r.p("detailsImg").split(",")) if (!p.trim().isEmpty()) photos.add(p.trim());
        for (Backend.Upload u : r.files("file")) photos.add(s.saveFile(u));
        res.detailsImg = String.join(",", photos);
        return ok("照片修改成功", null);
    }

    private Object edit(Backend.Req r, String... keys) {
        Store.Resume res = own(r);
        if (res == null) return fail("简历不存在", null);
        boolean any = false;
        for (String k : keys) {
            if (!r.has(k)) continue;
            any = true;
            for (String q : REQUIRED) if (q.equals(k) && r.p(k).isEmpty()) return fail("请完善信息", null);
        }
        if (!any) return fail("请完善信息", null);
        if (r.has("occClass.occupationId") && !s.occupations.containsKey(r.i("occClass.occupationId", -1))) {
            return fail("请选择职业类别", null);
        }
        for (String k : keys) if (r.has(k)) res.f.put(k, r.p(k));
        return ok("修改成功", null);
    }

    /** The member's deliveries; isRead "1" = the notice's owner has opened it, "0" = not yet. */
    private Object sendRecord(Backend.Req r) {
        int isRead = r.i("isRead", -1);
        List<Store.Delivery> all = new ArrayList<>();
        for (int i = s.deliveries.size() - 1; i >= 0; i--) {
            Store.Delivery d = s.deliveries.get(i);
            if (d.memberId == r.member.memberId && (isRead < 0 || d.isRead == isRead)) all.add(d);
        }
        Store.Page<Store.Delivery> p = Store.page(all, r.p("num"), false);
        List<Object> views = new ArrayList<>();
        for (Store.Delivery d : p.items) {
            views.add(map("sendId", d.sendId, "sendTime", d.sendTime, "isRead", d.isRead, "resumeId", d.resumeId,
                    "notifi", s.noticeView(s.notice(d.notificationId))));
        }
        return ok("", Store.listData(p, "sendInfo", views));
    }
}
