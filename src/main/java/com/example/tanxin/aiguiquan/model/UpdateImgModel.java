/*
 * Carries the upload reply's code, error and message, with the stored path in data.headImg. data
 * stays null and the ints stay 0 when they are not filled in.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Reply of the head image upload: the stored image path.
 */
public class UpdateImgModel {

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
        private String headImg;

        public String getHeadImg() {
            return headImg;
        }
    }
}
