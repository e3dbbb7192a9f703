/*
 * Gson model of the free-refresh check. data.isUsable is an int flag and data.date.refreshTime is
 * a millisecond timestamp; each reads as 0 when the field is absent.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * Whether a free refresh may be used now (isUsable 1); date.refreshTime = last refresh, epoch ms.
 */
public class IsUsebleModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isUsable;
        private DateBean date;

        public int getIsUsable() {
            return isUsable;
        }

        public DateBean getDate() {
            return date;
        }

        public static class DateBean {
            /**
             * A long because millisecond timestamps, on the order of 10^12 today, exceed the int
             * maximum of 2,147,483,647.
             */
            private long refreshTime;

            public long getRefreshTime() {
                return refreshTime;
            }
        }
    }
}
