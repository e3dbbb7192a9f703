package com.example.tanxin.aiguiquan.model;

/**
 * Alipay order reply: data is the order string handed to PayTask.
 */
public class PayAliModel {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
