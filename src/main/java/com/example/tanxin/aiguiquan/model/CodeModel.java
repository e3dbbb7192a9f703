package com.example.tanxin.aiguiquan.model;

/**
 * Plain reply: code (401 = token expired), error (0 = done) and message.
 * MyFragment also builds it by hand as (drawable id, label).
 */
public class CodeModel {

    private int code;
    private int error;
    private String message;

    public CodeModel() {
    }

    public CodeModel(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
