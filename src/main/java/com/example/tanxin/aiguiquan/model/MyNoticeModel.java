/*
 * One page of the member's messages: data pairs a page record of sum, num and pagenow with a list
 * of messages, each keeping its creation date, title and body as strings. Only getters exist, so
 * every field stays as it was filled.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the member's messages.
 */
public class MyNoticeModel {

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
        /**
         * Stays null, not empty, when the list was never filled, so iterate only after a null
         * check.
         */
        private List<InfoMessageBean> infoMessage;

        public PageBean getPage() {
            return page;
        }

        public List<InfoMessageBean> getInfoMessage() {
            return infoMessage;
        }

        public static class PageBean {
            private int sum;
            /**
             * num is a string while sum and pagenow are ints, so any arithmetic on it needs
             * parsing first.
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

        public static class InfoMessageBean {
            private String createDate;
            private String messageTitle;
            private String messageContent;

            public String getCreateDate() {
                return createDate;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getMessageContent() {
                return messageContent;
            }
        }
    }
}
