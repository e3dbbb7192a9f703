/*
 * Gson model of the certification-state reply. It carries code, error and message at the top, and
 * a data object with the enterprise name and the two status codes.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Certification state of the member (status 0 none, 1 passed, 2 reviewing, other rejected).
 */
public class AttestModel {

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
        private String enterpriseName;
        private int enteAuthStatus;
        /**
         * A status missing from the JSON reads as 0, the same as no certification; data itself is
         * null when absent.
         */
        private int personAuthStatus;

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public int getEnteAuthStatus() {
            return enteAuthStatus;
        }

        public int getPersonAuthStatus() {
            return personAuthStatus;
        }
    }
}
