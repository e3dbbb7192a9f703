/*
 * Gson model of the reply to a résumé download: code, error and message at the top, and
 * data.downloadFlag. downloadFlag is a String, so compare it with equals, not as a number.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Reply of a résumé download; downloadFlag "3" = no downloads left, buy some.
 */
public class IsDownloadModel {

    private int code;
    private int error;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String downloadFlag;

        public String getDownloadFlag() {
            return downloadFlag;
        }
    }
}
