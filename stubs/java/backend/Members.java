/* Stand-in for the app's backend server (not available), see Backend: members, SMS codes, login, profile,
 * certification, messages, version, feedback, pages. */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

final class Members {

    private final Backend b;
    private final Store s;

    Members(Backend backend) {
        b = backend;
        s = backend.store;
        b.on("/certification/getMessageCode", this::messageCode);
        b.on("/mobile/member/regist", this::register);
        b.on("/oauth/token", this::login);
        b.on("/mobile/member/resetPassword", this::resetPassword);
        b.on("/v1/api/mobile/member/basicInformation", r -> ok("", map("userInfo", userInfo(r.member))));
        b.on("/v1/api/mobile/member/loginOut", r -> {
            s.tokens.remove(r.p("access_token"));
            return ok("退出登录成功", null);
        });
        b.on("/v1/api/mobile/member/reHeadImg", this::headImg);
        b.on("/v1/api/mobile/member/reNickname", this::nickname);
        b.on("/v1/api/mobile/member/updatePassword", this::updatePassword);
        b.on("/v1/api/mobile/member/authStatus", r -> ok("", map("enterpriseName", r.member.enterpriseName,
                "enteAuthStatus", r.member.enteAuthStatus, "personAuthStatus", r.member.personAuthStatus)));
        b.on("/v1/api/mobile/member/personalAuth", r -> certify(r, false));
        b.on("/v1/api/mobile/member/enterpriseAuth", r -> certify(r, true));
        b.on("/v1/api/mobile/member/rePerson", r -> again(r, false));
        b.on("/v1/api/mobile/member/reEnte", r -> again(r, true));
        b.on("/v1/api/mobile/message/allMessage", this::allMessage);
        b.on("/mobile/member/checkVersion", this::checkVersion);
        b.on("/mobile/feedback/epistolize", this::feedback);
        b.on("/public/mobileAgreement", r -> Backend.html("爱贵圈用户协议",
                "<p>欢迎使用爱贵圈。注册即表示您同意遵守本协议：请如实填写个人与招聘信息，不得发布虚假、违法内容；"
                        + "您的联系方式仅在您投递简历或他人下载您的简历后可见。</p>"));
        b.on("/public/aboutUs", r -> Backend.html("关于我们",
                "<p>爱贵圈是面向模特、演员、主持人等艺人的通告与人才平台，帮助艺人找到合适的通告，帮助企业找到合适的人才。</p>"));
    }

    static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    static Map<String, Object> userInfo(Store.Member m) {
        return map("memberId", m.memberId, "phone", m.phone, "email", m.email, "nickName", m.nickName,
                "headImg", m.headImg, "enterpriseName", m.enterpriseName, "enteAuthStatus", m.enteAuthStatus,
                "personAuthStatus", m.personAuthStatus);
    }

    private Object messageCode(Backend.Req r) {
        String phone = r.p("username");
        if (!isPhone(phone)) return fail("请输入正确手机号", null);
        // The code is only stored and printed to standard output, so nothing reaches the phone as
        // a real SMS would; tests read it back through Backend.smsCode.
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        s.smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return ok("验证码已发送", null);
    }

    /** Checks and uses up the SMS code; null when fine, else the refusal. */
    private String useCode(String phone, String code) {
        String sent = s.smsCodes.get(phone);
        if (code.isEmpty()) return "验证码不能为空";
        if (sent == null || !sent.equals(code)) return "验证码错误";
        s.smsCodes.remove(phone);
        return null;
    }

    private Object register(Backend.Req r) {
        String phone = r.p("username");
        String psd = r.p("password");
        if (!isPhone(phone)) return fail("请输入正确手机号", null);
        if (s.findMember(phone) != null) return fail("该手机号已注册", null);
        if (psd.length() < 6 || psd.length() > 16) return fail("密码必须为6-16位字符", null);
        String refused = useCode(phone, r.p("codeNum"));
        if (refused != null) return fail(refused, null);
        s.newMember(phone, psd);
        return ok("注册成功", null);
    }

    /** OAuth2 password grant (util.LoginUtils): username = phone or email, password = RSA + Base64. */
    private Object login(Backend.Req r) {
        if (!r.p("grant_type").equals("password")) return fail("不支持的授权方式", null);
        Store.Member m = s.findMember(r.p("username"));
        String psd = s.decrypt(r.p("password"));
        if (m == null || psd == null || !psd.equals(m.password)) return fail("账号或密码错误", null);
        Map<String, Object> reply = ok("登录成功", map("userInfo", userInfo(m)));
        reply.put("access_token", s.newToken(m));
        reply.put("token_type", "bearer");
        return reply;
    }

    private Object resetPassword(Backend.Req r) {
        String phone = r.p("username");
        Store.Member m = s.findMember(phone);
        if (m == null || !isPhone(phone)) return fail("该手机号未注册", null);
        String psd = s.decrypt(r.p("password"));
        if (psd == null) return fail("密码格式错误", null);
        if (psd.length() < 6 || psd.length() > 16) return fail("密码必须为6-16位字符", null);
        String refused = useCode(phone, r.p("codeNum"));
        if (refused != null) return fail(refused, null);
        m.password = psd;
        return ok("密码重置成功", null);
    }

    private Object headImg(Backend.Req r) {
        List<Backend.Upload> f = r.files("file");
        if (f.isEmpty()) return fail("请选择图片", null);
        r.member.headImg = s.saveFile(f.get(0));
        return ok("头像上传成功", map("headImg", r.member.headImg));
    }

    private Object nickname(Backend.Req r) {
        String name = r.p("nickName");
        if (name.isEmpty()) return fail("请输入用户名", map("nickName", r.member.nickName));
        for (Store.Member o : s.members) if (o != r.member && name.equals(o.nickName)) return fail("该昵称已被使用", null);
        r.member.nickName = name;
        return ok("修改成功", map("nickName", name));
    }

    private Object updatePassword(Backend.Req r) {
        Store.Member m = r.member;
        if (s.findMember(r.p("username")) != m) return fail("账号信息不一致，请重新登录", null);
        String old = s.decrypt(r.p("oldPassword"));
        String psd = s.decrypt(r.p("password"));
        if (old == null || !old.equals(m.password)) return fail("原密码错误", null);
        if (psd == null || psd.length() < 6 || psd.length() > 16) return fail("请输入6-16位密码", null);
        m.password = psd;
        return ok("密码修改成功", null);
    }

    private Map<String, Object> status(Store.Member m) {
        return map("personAuthStatus", m.personAuthStatus, "enteAuthStatus", m.enteAuthStatus);
    }

    private Object certify(Backend.Req r, boolean enterprise) {
        Store.Member m = r.member;
        int status = enterprise ? m.enteAuthStatus : m.personAuthStatus;
        if (status == 1) return fail("您已通过认证", status(m));
        if (status == 2) return fail("认证审核中，请耐心等待", status(m));
        if (status == 3) return fail("认证未通过，请先重新认证", status(m));
        List<Backend.Upload> files = r.files("file");
        Map<String, String> form = new HashMap<>();
        String[] keys = enterprise
                ? new String[]{"enterpriseName", "corporateName", "registrationNumber", "operatingStart", "companySite", "operatingEnd"}
                : new String[]{"realName", "idcardNo"};
        for (String k : keys) {
            if (r.p(k).isEmpty()) return fail("请完善信息", status(m));
            form.put(k, r.p(k));
        }
        if (files.size() < (enterprise ? 1 : 2)) return fail(enterprise ? "请上传营业执照" : "身份证信息不能为空", status(m));
        if (enterprise) {
            int len = r.p("registrationNumber").length();
            if (len != 15 && len != 18) return fail("请输入正确的注册号", status(m));
            form.put("isLong", r.p("isLong"));
        }
        List<String> paths = new ArrayList<>();
        for (Backend.Upload u : files) paths.add(s.saveFile(u));
        form.put("files", String.join(",", paths));
        if (enterprise) {
            m.enteAuth = form;
            m.enteAuthStatus = 2;
        } else {
            m.personAuth = form;
            m.personAuthStatus = 2;
        }
        return ok("提交成功，请等待审核", status(m));
    }

    private Object again(Backend.Req r, boolean enterprise) {
        Store.Member m = r.member;
        if ((enterprise ? m.enteAuthStatus : m.personAuthStatus) != 3) return fail("当前状态无需重新认证", status(m));
        if (enterprise) m.enteAuthStatus = 0;
        else m.personAuthStatus = 0;
        return ok("请重新提交认证信息", status(m));
    }

    private Object allMessage(Backend.Req r) {
        long snap = Store.snapshot(r, "createTime");
        List<Store.Message> all = new ArrayList<>();
        for (Store.Message m : s.messagesOf(r.member.memberId)) if (Store.atOrBefore(m.created, snap)) all.add(m);
        Store.Page<Store.Message> p = Store.page(all, r.p("num"), false);
        List<Object> views = new ArrayList<>();
        for (Store.Message m : p.items) {
            views.add(map("messageId", m.messageId, "messageTitle", m.title, "messageContent", m.content,
                    "createDate", Store.format(m.created)));
        }
        return ok("", Store.listData(p, "infoMessage", views));
    }

    /** The app sends its version in the User-Agent as "ANDROID_<versionName>". */
    private Object checkVersion(Backend.Req r) {
        String ua = r.userAgent == null ? "" : r.userAgent.trim();
        String current = b.getCurrentVersion();
        boolean newest = ua.startsWith("ANDROID_") && compare(ua.substring(8), current) >= 0;
        return ok("", map("isNewest", newest ? 1 : 0, "version", current,
                "message", newest ? "已是最新版本" : "修复了一些问题，优化了使用体验",
                "downloadUrl", "http://127.0.0.1:" + b.getPort() + "/userfiles/aiguiquan-" + current + ".apk"));
    }

    static int compare(String a, String c) {
        String[] x = a.split("\\."), y = c.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object feedback(Backend.Req r) {
        if (r.p("content").isEmpty()) return fail("请输入您的意见", null);
        Map<String, String> f = new HashMap<>();
        f.put("content", r.p("content"));
        f.put("contactWay", r.p("contactWay"));
        f.put("time", Store.format(System.currentTimeMillis()));
        s.feedback.add(f);
        return ok("感谢您的反馈", null);
    }
}
