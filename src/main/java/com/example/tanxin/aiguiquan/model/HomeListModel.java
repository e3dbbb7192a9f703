/*
 * Gson model of one page of public notices: data.page has the counts and the position, and
 * data.notificationInfo holds the notices. Every NotificationInfoBean field is filled from JSON
 * except all. The client sets all after parsing through setAll.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the public notice list.
 */
public class HomeListModel {

    private DataBean data;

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
             * A String here, while the other page values are ints, so it needs parsing before any
             * arithmetic.
             */
            private String num;
            private int pagenow;
            private int pagestart;
            private int pagesize;

            public int getSum() {
                return sum;
            }

            public String getNum() {
                return num;
            }

            public int getPagenow() {
                return pagenow;
            }

            public int getPagestart() {
                return pagestart;
            }

            public int getPagesize() {
                return pagesize;
            }
        }

        public static class NotificationInfoBean {
            private int notificationId;
            private String notificationTitle;
            private String salaryType;
            /**
             * Null when the notice has no occClass object, so check it before reading typeName.
             */
            private OccClassBean occClass;
            private int browseNum;
            private int sendNum;
            private String createDate;
            private int fullTime;
            /**
             * A String in this reply, unlike the int sex of the résumé models.
             */
            private String sex;
            private String getTop;
            private String authentication;
            // client-only: loaded in the "全部" tab (top marks are hidden there)
            private transient boolean all;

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

            public int getBrowseNum() {
                return browseNum;
            }

            public int getSendNum() {
                return sendNum;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getFullTime() {
                return fullTime;
            }

            public String getSex() {
                return sex;
            }

            /**
             * The doubled "Get" is there because the JSON field itself is named getTop.
             */
            public String getGetTop() {
                return getTop;
            }

            public String getAuthentication() {
                return authentication;
            }

            public boolean isAll() {
                return all;
            }

            public void setAll(boolean all) {
                this.all = all;
            }

            public static class OccClassBean {
                private String typeName;

                public String getTypeName() {
                    return typeName;
                }
            }
        }
    }
}
