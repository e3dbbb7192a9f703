package com.example.tanxin.aiguiquan.util;

/**
 * String helpers (the project's own, not android.text.TextUtils).
 */
public class TextUtils {

    /** True for null, blank or the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * Turns a stored image path (a full URL, or a path with a context prefix such as
     * "/app/userfiles/...") into a server-relative path ("/userfiles/...") that callers append to the host.
     */
    public static String repalaceImgUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        if (s.startsWith("|")) {
            s = s.substring(1);
        }
        int i = s.indexOf("/userfiles/");
        if (i >= 0) {
            return s.substring(i);
        }
        if (s.startsWith("http://") || s.startsWith("https://")) {
            int slash = s.indexOf('/', s.indexOf("//") + 2);
            return slash < 0 ? "" : s.substring(slash);
        }
        if (s.startsWith("userfiles/")) {
            return "/" + s;
        }
        return s;
    }
}
