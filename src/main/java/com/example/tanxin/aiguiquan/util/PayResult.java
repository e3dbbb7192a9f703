/*
 * Pulls resultStatus and result out of an Alipay result string, leaving both "" for a null input
 * or a missing key; memo only marks where a value ends.
 */
package com.example.tanxin.aiguiquan.util;

/**
 * Parses the Alipay SDK result string: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "result", "memo"};
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = value(rawResult, "resultStatus");
        result = value(rawResult, "result");
    }

    // The value runs from "key={" to the last '}' before the next key (values may hold braces).
    private static String value(String raw, String key) {
        int start = keyStart(raw, key);
        if (start < 0) {
            return "";
        }
        // Skips the key and "={"; for "resultStatus={9000};result={x}" start is 0 and from is 14.
        int from = start + key.length() + 2;
        int end = raw.length();
        for (String other : KEYS) {
            int s = keyStart(raw, other);
            if (s > start && s < end) {
                end = s;
            }
        }
        // In that example the next key starts at 20, so the last '}' before it is at 18 and
        // substring(14, 18) gives "9000"; braces inside the value are kept.
        int close = raw.lastIndexOf('}', end - 1);
        return close < from ? "" : raw.substring(from, close);
    }

    private static int keyStart(String raw, String key) {
        String prefix = key + "={";
        int i = raw.indexOf(prefix);
        // A match counts only at index 0 or right after ';', so a key name that appears inside
        // another value is skipped.
        while (i > 0 && raw.charAt(i - 1) != ';') {
            i = raw.indexOf(prefix, i + 1);
        }
        return i;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
