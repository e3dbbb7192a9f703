/*
 * Models a WeChat order reply: code, error and message report the outcome, and data carries seven
 * string fields that go into the pay request. Only getters exist.
 */
package com.example.tanxin.aiguiquan.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat order reply: the fields of a PayReq.
 */
public class PayWechatModel {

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
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a reserved word in Java and can't name a field, so Gson maps the JSON key
         * package onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        /**
         * timestamp is kept as the string received, so it passes through with no numeric
         * conversion.
         */
        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
