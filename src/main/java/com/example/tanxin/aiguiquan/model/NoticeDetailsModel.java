/*
 * Models a public notice as anyone can read it: error and message carry the status, and data
 * carries the notice's title, counts, job type, terms, place names, company, contact details and
 * two long texts. Unlike MyRecruitDetailModel it is not Parcelable and keeps no salary, province
 * or city ids, only names. Only getters exist.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * A public notice (error 1 = gone, with a message).
 */
public class NoticeDetailsModel {

    /**
     * This reply has no code field, so error is the only status number it carries.
     */
    private int error;
    private String message;
    private DataBean data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null if the reply had no data object; read error first and dereference data only after.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int notificationId;
        private String notificationTitle;
        /**
         * browseNum and sendNum are plain ints with getters only, so this object never changes
         * them.
         */
        private int browseNum;
        private int sendNum;
        private String createDate;
        private OccClassBean occClass;
        /**
         * sex is text here, the same type as in MyRecruitDetailModel.
         */
        private String sex;
        private int fullTime;
        private int recruitNum;
        private String salaryType;
        /**
         * Only the province and city names are kept, so anything needing their ids must get them
         * from another model.
         */
        private String provinceName;
        private String cityName;
        private String companyName;
        private String authentication;
        private String contacts;
        private String mobile;
        private String wechat;
        private String qq;
        private String email;
        private String address;
        private String jobDetail;
        private String companyIntroduction;

        public int getNotificationId() {
            return notificationId;
        }

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getSendNum() {
            return sendNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public OccClassBean getOccClass() {
            return occClass;
        }

        public String getSex() {
            return sex;
        }

        public int getFullTime() {
            return fullTime;
        }

        public int getRecruitNum() {
            return recruitNum;
        }

        public String getSalaryType() {
            return salaryType;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getContacts() {
            return contacts;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWechat() {
            return wechat;
        }

        public String getQq() {
            return qq;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getJobDetail() {
            return jobDetail;
        }

        public String getCompanyIntroduction() {
            return companyIntroduction;
        }

        /**
         * The job type is reduced to its name; no occupationId is kept, so the id can't be
         * recovered from this model.
         */
        public static class OccClassBean {
            private String typeName;

            public String getTypeName() {
                return typeName;
            }
        }
    }
}
