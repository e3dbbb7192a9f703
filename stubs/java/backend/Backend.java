/* Stand-in for the app's backend server (not available): a small working replacement of the job board's server, built on
 * the JDK's com.sun.net.httpserver with Gson and data kept in memory. It serves the paths the app calls whatever the host
 * (/mobile/..., /v1/api/mobile/... with ?access_token=, /certification/..., /public/... pages, stored uploads under
 * /userfiles/...) and the payment gateway's notice POST /pay/notify (form order=<orderId>). Dictionaries come from
 * backend/data.json, passwords arrive RSA-encrypted with the app's public key (backend/rsa_private_key.pem decrypts them). */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** One route: returns a reply object (serialised as JSON) or a {@link Raw} reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON reply (HTML page, stored file, gateway answer). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query, form and multipart fields in one map; files by part name; the member of the token. */
    static final class Req {
        String path;
        String userAgent;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        Store.Member member;

        boolean has(String key) {
            return params.containsKey(key);
        }

        /** The trimmed value, "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<Upload> files(String name) {
            List<Upload> l = files.get(name);
            return l == null ? new ArrayList<Upload>() : l;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String currentVersion = "1.0";

    private Backend() {
        store = new Store();
        new Members(this);
        new Notices(this);
        new Resumes(this);
        new Payments(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on 127.0.0.1:" + b.getPort());
    }

    // ---- Java API for tests ----

    /** The last SMS code sent to this phone (null if none). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Registers a member directly (email may be null); returns the member id. */
    public int addMember(String phone, String email, String password) {
        synchronized (store) {
            Store.Member m = store.newMember(phone, password);
            if (email != null) m.email = email;
            return m.memberId;
        }
    }

    /** Puts a notice of the member into the store with the publish form's fields (missing ones get defaults); returns its id. */
    public int addNotice(String phone, Map<String, String> form) {
        synchronized (store) {
            return store.addNotice(store.memberByName(phone), form).id;
        }
    }

    /** Puts a résumé of the member into the store with the create form's fields (missing ones get defaults); returns its id. */
    public int addResume(String phone, Map<String, String> form) {
        synchronized (store) {
            return store.addResume(store.memberByName(phone), form).id;
        }
    }

    /** Records that the résumé's owner sent it to the notice (not yet read by the notice's owner). */
    public void addDelivery(int resumeId, int noticeId) {
        synchronized (store) {
            Store.Delivery d = new Store.Delivery();
            d.sendId = store.nextId();
            d.notificationId = noticeId;
            d.resumeId = resumeId;
            d.memberId = store.resume(resumeId).memberId;
            d.sendTime = System.currentTimeMillis();
            store.deliveries.add(d);
            store.notice(noticeId).sendNum++;
        }
    }

    /** Adds n résumé downloads to the member's quota. */
    public void grantDownloads(String phone, int n) {
        synchronized (store) {
            store.memberByName(phone).downloadQuota += n;
        }
    }

    /** The member's download quota left. */
    public int downloadQuota(String phone) {
        synchronized (store) {
            return store.memberByName(phone).downloadQuota;
        }
    }

    /** Decides the member's pending personal or enterprise certification and messages them; false if none was pending. */
    public boolean decideCertification(String phone, boolean enterprise, boolean pass) {
        synchronized (store) {
            return store.decideCertification(store.memberByName(phone), enterprise, pass);
        }
    }

    /** The member's messages, newest first, each as "title：content". */
    public List<String> messages(String phone) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Store.Message m : store.messagesOf(store.memberByName(phone).memberId)) {
                out.add(m.title + "：" + m.content);
            }
            return out;
        }
    }

    /** The feedback received, oldest first, each as "content|contactWay". */
    public List<String> feedback() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, String> f : store.feedback) out.add(f.get("content") + "|" + f.get("contactWay"));
            return out;
        }
    }

    /** Offers no packages of this payment type (1 top notice, 2 refresh notice, 3 top résumé, 4 refresh résumé,
        5 downloads). */
    public void removePackages(int paymentTypeId) {
        synchronized (store) {
            store.data.payments.removeIf(p -> p.paymentTypeId == paymentTypeId);
        }
    }

    /** Sets the app version that checkVersion counts as newest (default "1.0"). */
    public void setCurrentVersion(String version) {
        synchronized (store) {
            currentVersion = version;
        }
    }

    String getCurrentVersion() {
        return currentVersion;
    }

    // ---- replies ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("code", 200, "error", 0, "message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String message, Object data) {
        Map<String, Object> m = map("code", 200, "error", 1, "message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req r = parse(ex);
            reply = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = map("code", 500, "error", 1, "message", "服务器错误：" + e);
        }
        byte[] body;
        String type;
        if (reply instanceof Raw) {
            Raw raw = (Raw) reply;
            status = raw.status;
            type = raw.type;
            body = raw.body;
        } else {
            type = "application/json; charset=utf-8";
            body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        synchronized (store) {
            if (r.path.startsWith("/userfiles/")) {
                byte[] file = store.files.get(r.path);
                if (file == null) return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return new Raw(200, contentType(r.path), file);
            }
            Handler h = routes.get(r.path);
            if (h == null) return new Raw(404, "application/json; charset=utf-8",
                    GSON.toJson(map("code", 404, "error", 1, "message", "接口不存在")).getBytes(StandardCharsets.UTF_8));
            if (r.path.startsWith("/v1/api/")) {
                r.member = store.memberOfToken(r.p("access_token"));
                if (r.member == null) return map("code", 401);
            }
            return h.handle(r);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        // "//mobile/feedback/epistolize" is read by java.net.URI as authority "mobile" + path: put it back
        if (uri.getScheme() == null && uri.getRawAuthority() != null) path = "//" + uri.getRawAuthority() + path;
        path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/");
        r.path = path;
        r.userAgent = ex.getRequestHeaders().getFirst("User-Agent");
        parseForm(uri.getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(ct), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> out) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!out.containsKey(k)) out.put(k, v);
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return "";
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    List<Upload> l = r.files.get(name);
                    if (l == null) r.files.put(name, l = new ArrayList<>());
                    l.add(new Upload(fileName, data));
                } else if (!r.params.containsKey(name)) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(attr + "=")) {
                    String v = part.substring(attr.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
