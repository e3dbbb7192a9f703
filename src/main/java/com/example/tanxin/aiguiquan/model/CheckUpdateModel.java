/*
 * Gson model of the version-check reply. MainActivity reads only data.isNewest and turns it into a
 * string. A missing isNewest field reads as 0.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Version check reply (isNewest 1 = this version is the newest).
 */
public class CheckUpdateModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isNewest;
        private String version;
        private String message;
        private String downloadUrl;

        public int getIsNewest() {
            return isNewest;
        }

        public String getVersion() {
            return version;
        }

        public String getMessage() {
            return message;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
