/*
 * Models a reply that carries the member's profile: a code and error pair at the top, then data
 * wrapping a userInfo record with the member id, names, avatar path and two status numbers. Every
 * field has only a getter except token, so setToken is the one way to change the object after it
 * is built.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * The member's basic information; token is set by the app before the model is posted.
 */
public class MyInfoModel {

    private int code;
    private int error;
    private String token;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Reaching the profile goes through getData().getUserInfo(); either step returns null when
     * that level was never filled, so callers check both before reading a field.
     */
    public static class DataBean {
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            private int memberId;
            private String enterpriseName;
            private String nickName;
            private String headImg;
            private int enteAuthStatus;
            private int personAuthStatus;

            public int getMemberId() {
                return memberId;
            }

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getEnteAuthStatus() {
                return enteAuthStatus;
            }

            public int getPersonAuthStatus() {
                return personAuthStatus;
            }
        }
    }
}
