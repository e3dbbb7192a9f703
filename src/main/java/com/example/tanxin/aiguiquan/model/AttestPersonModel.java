/*
 * Gson model of the reply to a certification request. It carries code, error and message, and data
 * with the updated personal and enterprise status codes. Those are the two ints that AttestEvent's
 * constructor takes.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Reply of the certification requests.
 */
public class AttestPersonModel {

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
        private int personAuthStatus;
        private int enteAuthStatus;

        public int getPersonAuthStatus() {
            return personAuthStatus;
        }

        public int getEnteAuthStatus() {
            return enteAuthStatus;
        }
    }
}
