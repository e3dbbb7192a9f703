/* Stand-in for the app's backend server (not available), see Backend: the in-memory data, the dictionaries from
 * backend/data.json, and the JSON views. */
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;

import static backend.Backend.map;

final class Store {

    static final int PAGE_SIZE = 10;
    static final long REFRESH_WAIT = 4L * 3600 * 1000;

    // ---- dictionaries (data.json) ----
    static final class Occ {
        int occupationId;
        String typeName;
    }

    static final class Dict {
        String value;
        String label;
    }

    static final class Pay {
        int paymentId;
        int paymentTypeId;
        String paymentName;
        int rationNum;
        String buyUnit;
        String nowPrice;
        String oldPrice;
    }

    static final class Region {
        int regionId;
        String zhName;
        List<Region> city;
        List<Region> area;
    }

    static final class Data {
        List<Occ> occupations;
        List<Dict> salary;
        List<Pay> payments;
        List<Region> regions;
    }

    // ---- records ----
    static final class Member {
        int memberId;
        String phone;
        String email = "";
        String password;
        String nickName;
        String headImg = "";
        String enterpriseName = "";
        int personAuthStatus; // 0 none, 1 passed, 2 under review, 3 rejected
        int enteAuthStatus;
        int downloadQuota;
        Map<String, String> personAuth = new HashMap<>();
        Map<String, String> enteAuth = new HashMap<>();
    }

    /** A notice or a résumé: the form fields as sent, plus the server's own counters and times. */
    static class Item {
        int id;
        int memberId;
        boolean deleted;
        long created;
        long sortTime;      // creation or last refresh: lists show the newest first
        long freeRefreshAt; // last free refresh (0 = never)
        int refreshQuota;   // refreshes bought
        long topEnd;        // paid top until (epoch ms)
        int browseNum;
        Map<String, String> f = new HashMap<>();

        String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        int n(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean top(long now) {
            return topEnd > now;
        }
    }

    static final class Notice extends Item {
        int sendNum;
    }

    static final class Resume extends Item {
        int downloadNum;
        String headPhoto = "";
        String detailsImg = "";
    }

    static final class Delivery {
        int sendId;
        int notificationId;
        int resumeId;
        int memberId; // sender
        long sendTime;
        int isRead;
    }

    static final class Download {
        int downloadId;
        int memberId;
        int resumeId;
        long downloadTime;
    }

    static final class Message {
        int messageId;
        int memberId;
        String title;
        String content;
        long created;
    }

    static final class Order {
        String orderId;
        int memberId;
        Pay pay;
        int itemId;
        boolean paid;
    }

    final Data data;
    final Map<Integer, String> regionNames = new HashMap<>();
    final Map<Integer, Occ> occupations = new HashMap<>();
    private final PrivateKey privateKey;

    final Map<String, String> smsCodes = new HashMap<>();
    final List<Member> members = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Resume> resumes = new ArrayList<>();
    final List<Delivery> deliveries = new ArrayList<>();
    final List<Download> downloads = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend/data.json not on the class path", e);
        }
        for (Occ o : data.occupations) occupations.put(o.occupationId, o);
        for (Region p : data.regions) {
            regionNames.put(p.regionId, p.zhName);
            for (Region c : p.city) {
                regionNames.put(c.regionId, c.zhName);
                for (Region a : c.area) regionNames.put(a.regionId, a.zhName);
            }
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend/rsa_private_key.pem")) {
            String pem = new String(Backend.readAll(in), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (Exception e) {
            throw new IllegalStateException("backend/rsa_private_key.pem not readable", e);
        }
    }

    int nextId() {
        return nextId++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The plain password from the app's RSA (PKCS#1) + Base64 text; null if it does not decrypt. */
    String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- members ----

    Member findMember(String phoneOrEmail) {
        for (Member m : members) {
            if (m.phone.equals(phoneOrEmail) || (!m.email.isEmpty() && m.email.equalsIgnoreCase(phoneOrEmail))) return m;
        }
        return null;
    }

    Member memberByName(String phoneOrEmail) {
        Member m = findMember(phoneOrEmail);
        if (m == null) throw new IllegalArgumentException("no member " + phoneOrEmail);
        return m;
    }

    Member member(int id) {
        for (Member m : members) if (m.memberId == id) return m;
        return null;
    }

    Member newMember(String phone, String password) {
        Member m = new Member();
        m.memberId = nextId();
        m.phone = phone;
        m.password = password;
        m.nickName = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        members.add(m);
        return m;
    }

    String newToken(Member m) {
        String t = randomHex(16);
        tokens.put(t, m.memberId);
        return t;
    }

    Member memberOfToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : member(id);
    }

    void message(int memberId, String title, String content) {
        Message m = new Message();
        m.messageId = nextId();
        m.memberId = memberId;
        m.title = title;
        m.content = content;
        m.created = System.currentTimeMillis();
        messages.add(m);
    }

    List<Message> messagesOf(int memberId) {
        List<Message> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).memberId == memberId) out.add(messages.get(i));
        return out;
    }

    boolean decideCertification(Member m, boolean enterprise, boolean pass) {
        int status = enterprise ? m.enteAuthStatus : m.personAuthStatus;
        if (status != 2) return false;
        String kind = enterprise ? "企业认证" : "个人认证";
        if (enterprise) {
            m.enteAuthStatus = pass ? 1 : 3;
            if (pass) m.enterpriseName = m.enteAuth.get("enterpriseName");
        } else {
            m.personAuthStatus = pass ? 1 : 3;
        }
        message(m.memberId, "认证通知", pass ? "您的" + kind + "已通过审核" : "您的" + kind + "未通过审核，请重新认证");
        return true;
    }

    String saveFile(Backend.Upload u) {
        String name = u.fileName == null ? "" : u.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String path = "/userfiles/" + System.currentTimeMillis() + "_" + nextId() + ext;
        files.put(path, u.bytes);
        return path;
    }

    // ---- notices and résumés ----

    Notice addNotice(Member owner, Map<String, String> form) {
        Notice n = new Notice();
        n.id = nextId();
        n.memberId = owner.memberId;
        n.created = n.sortTime = System.currentTimeMillis();
        n.f.put("sex", "2");
        n.f.put("fullTime", "0");
        n.f.put("recruitNum", "1");
        n.f.put("salaryId", "1");
        n.f.put("salaryType", "面议");
        n.f.put("provinceId", "2");
        n.f.put("cityId", "201");
        n.f.put("occClass.occupationId", "1");
        n.f.put("contacts", owner.nickName);
        n.f.put("mobile", owner.phone);
        n.f.putAll(form);
        notices.add(n);
        return n;
    }

    Resume addResume(Member owner, Map<String, String> form) {
        Resume r = new Resume();
        r.id = nextId();
        r.memberId = owner.memberId;
        r.created = r.sortTime = System.currentTimeMillis();
        r.f.put("sex", "1");
        r.f.put("fullTime", "0");
        r.f.put("provinceId", "2");
        r.f.put("cityId", "201");
        r.f.put("areaId", "20101");
        r.f.put("occClass.occupationId", "1");
        r.f.put("phoneNumber", owner.phone);
        r.f.putAll(form);
        resumes.add(r);
        return r;
    }

    Notice notice(int id) {
        for (Notice n : notices) if (n.id == id) return n;
        return null;
    }

    Resume resume(int id) {
        for (Resume r : resumes) if (r.id == id) return r;
        return null;
    }

    Delivery delivery(int id) {
        for (Delivery d : deliveries) if (d.sendId == id) return d;
        return null;
    }

    boolean downloaded(int memberId, int resumeId) {
        for (Download d : downloads) if (d.memberId == memberId && d.resumeId == resumeId) return true;
        return false;
    }

    /** Paid top in force first, then the newest (created or refreshed). */
    static <T extends Item> void sortForList(List<T> items) {
        final long now = System.currentTimeMillis();
        Collections.sort(items, (a, b) -> {
            if (a.top(now) != b.top(now)) return a.top(now) ? -1 : 1;
            if (a.sortTime != b.sortTime) return a.sortTime > b.sortTime ? -1 : 1;
            return b.id - a.id;
        });
    }

    Map<String, Object> occClass(int id) {
        Occ o = occupations.get(id);
        return map("occupationId", id, "typeName", o == null ? "" : o.typeName);
    }

    String region(int id) {
        String n = regionNames.get(id);
        return n == null ? "" : n;
    }

    Map<String, Object> noticeView(Notice n) {
        long now = System.currentTimeMillis();
        Member owner = member(n.memberId);
        Map<String, Object> m = map("notificationId", n.id, "memberId", n.memberId,
                "notificationTitle", n.s("notificationTitle"), "occClass", occClass(n.n("occClass.occupationId", 0)),
                "sex", n.s("sex"), "fullTime", n.n("fullTime", 0), "recruitNum", n.n("recruitNum", 0),
                "salaryId", n.n("salaryId", 0), "salaryType", n.s("salaryType"), "customSalary", n.s("customSalary"),
                "provinceId", n.n("provinceId", 0), "provinceName", region(n.n("provinceId", 0)),
                "cityId", n.n("cityId", 0), "cityName", region(n.n("cityId", 0)));
        for (String k : new String[]{"companyName", "contacts", "mobile", "wechat", "qq", "email", "address", "jobDetail",
                "companyIntroduction"}) {
            m.put(k, n.s(k));
        }
        m.put("authentication", owner != null && owner.enteAuthStatus == 1 ? "1" : "0");
        m.put("browseNum", n.browseNum);
        m.put("sendNum", n.sendNum);
        m.put("createDate", format(n.created));
        m.put("getTop", n.top(now) ? "1" : "0");
        m.put("getTopTime", n.topEnd);
        return m;
    }

    Map<String, Object> resumeView(Resume r, boolean contacts) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = map("resumeId", r.id, "memberId", r.memberId, "resumeTitle", r.s("resumeTitle"),
                "name", r.s("name"), "sex", r.n("sex", 1), "birthday", dateMs(r.s("birthday")),
                "provinceId", r.n("provinceId", 0), "provinceName", region(r.n("provinceId", 0)),
                "cityId", r.n("cityId", 0), "cityName", region(r.n("cityId", 0)),
                "areaId", r.n("areaId", 0), "areaName", region(r.n("areaId", 0)),
                "occClass", occClass(r.n("occClass.occupationId", 0)), "fullTime", r.n("fullTime", 0),
                "workExperience", r.s("workExperience"), "educExperience", r.s("educExperience"),
                "introduction", r.s("introduction"), "headPhoto", r.headPhoto);
        if (!r.detailsImg.isEmpty()) m.put("detailsImg", r.detailsImg);
        m.put("browseNum", r.browseNum);
        m.put("downloadNum", r.downloadNum);
        m.put("createDate", format(r.created));
        m.put("getTop", r.top(now) ? "1" : "0");
        m.put("getTopTime", r.topEnd);
        for (String k : new String[]{"phoneNumber", "wechat", "qq", "email"}) m.put(k, contacts ? r.s(k) : "");
        return m;
    }

    /** A stand-in view for an id that does not exist, so that screens reading data without a check do not fail. */
    Map<String, Object> blankNotice() {
        Notice n = new Notice();
        n.created = System.currentTimeMillis();
        n.f.put("sex", "2");
        return noticeView(n);
    }

    Map<String, Object> blankResume() {
        Resume r = new Resume();
        r.created = System.currentTimeMillis();
        return resumeView(r, false);
    }

    // ---- time and paging ----

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
    }

    /** The snapshot a list request sends (createTime / sendTime): every page keeps to it. */
    static long snapshot(Backend.Req r, String name) {
        return parseTime(r.p(name));
    }

    /** A snapshot time the app sends (createTime / sendTime) in ms; -1 when empty or unreadable. */
    static long parseTime(String s) {
        s = s == null ? "" : s.trim();
        if (s.isEmpty()) return -1;
        if (s.matches("\\d{10,13}")) return s.length() == 13 ? Long.parseLong(s) : Long.parseLong(s) * 1000;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /** A date the app sent ("yyyy-M-d") as epoch ms, 0 when empty or unreadable. */
    static long dateMs(String s) {
        long t = parseTime(s);
        return t == -1 ? 0 : t;
    }

    /** True if t (ms) lies at or before the snapshot (compared to the second); no snapshot lets everything in. */
    static boolean atOrBefore(long t, long snapshot) {
        return snapshot < 0 || t / 1000 * 1000 <= snapshot;
    }

    static final class Page<T> {
        List<T> items;
        Map<String, Object> info;
    }

    /** Page `num` (from 1) of 10; a page past the end is served as the last page (pagenow != num). sum = total count,
     *  or this page's count when perPageSum. */
    static <T> Page<T> page(List<T> all, String num, boolean perPageSum) {
        int req;
        try {
            req = Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            req = 1;
        }
        if (req < 1) req = 1;
        int last = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int now = Math.min(req, last);
        int start = (now - 1) * PAGE_SIZE;
        Page<T> p = new Page<>();
        p.items = new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + PAGE_SIZE, all.size())));
        p.info = map("sum", perPageSum ? p.items.size() : all.size(), "num", String.valueOf(req), "pagenow", now,
                "pagestart", start, "pagesize", PAGE_SIZE);
        return p;
    }

    static Map<String, Object> listData(Page<?> p, String key, List<?> views) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("page", p.info);
        m.put(key, views);
        return m;
    }
}
