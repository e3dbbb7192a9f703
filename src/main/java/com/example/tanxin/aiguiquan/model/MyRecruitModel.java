/*
 * One page of the member's own notices: data pairs a page record with a list of summaries. Each
 * summary carries the id, title, salary text, job type, creation date, sex, fullTime, getTop,
 * getTopTime and authentication. Only getters exist, so everything stays as it was filled.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the member's own notices.
 */
public class MyRecruitModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageBean page;
        private List<NotificationInfoBean> notificationInfo;

        public PageBean getPage() {
            return page;
        }

        public List<NotificationInfoBean> getNotificationInfo() {
            return notificationInfo;
        }

        public static class PageBean {
            private int sum;
            /**
             * num arrives as a string while sum and pagenow are ints; parse it before any
             * arithmetic.
             */
            private String num;
            private int pagenow;

            public int getSum() {
                return sum;
            }

            public String getNum() {
                return num;
            }

            public int getPagenow() {
                return pagenow;
            }
        }

        public static class NotificationInfoBean {
            private int notificationId;
            private String notificationTitle;
            private String salaryType;
            private OccClassBean occClass;
            private String createDate;
            /**
             * sex is a String here, while the résumé lists in this package hold sex as an int, so
             * compare it as text.
             */
            private String sex;
            private int fullTime;
            private String getTop;
            /**
             * Kept as a long, so a value past 2147483647, the largest int, still fits.
             */
            private long getTopTime;
            private String authentication;

            public int getNotificationId() {
                return notificationId;
            }

            public String getNotificationTitle() {
                return notificationTitle;
            }

            public String getSalaryType() {
                return salaryType;
            }

            public OccClassBean getOccClass() {
                return occClass;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getSex() {
                return sex;
            }

            public int getFullTime() {
                return fullTime;
            }

            public String getGetTop() {
                return getTop;
            }

            public long getGetTopTime() {
                return getTopTime;
            }

            public String getAuthentication() {
                return authentication;
            }

            /**
             * Only typeName is kept for the job type; this summary has no occupation id, unlike
             * MyRecruitDetailModel.
             */
            public static class OccClassBean {
                private String typeName;

                public String getTypeName() {
                    return typeName;
                }
            }
        }
    }
}
