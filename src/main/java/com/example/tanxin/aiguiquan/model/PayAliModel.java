package com.example.tanxin.aiguiquan.model;

/**
 * Alipay order reply: data is the order string handed to PayTask.
 */
public class PayAliModel {

    private int code;
    private int error;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
