/*
 * One page of the member's résumé deliveries: data pairs a page record with sendInfo entries. Each
 * entry is a send time and a notifi summary of the notice the résumé went to, with its id, title,
 * job type, fullTime and sex. Only getters exist.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the member's résumé deliveries.
 */
public class SendRecordModel {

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
        private List<SendInfoBean> sendInfo;

        public PageBean getPage() {
            return page;
        }

        public List<SendInfoBean> getSendInfo() {
            return sendInfo;
        }

        public static class PageBean {
            private int sum;
            /**
             * num is a string beside the int sum and pagenow, so it must be parsed before use as a
             * count.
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

        public static class SendInfoBean {
            // epoch ms
            private long sendTime;
            private NotifiBean notifi;

            /**
             * Divide by 1000 for seconds; for example 1500 ms is 1.5 s. A long is needed because
             * int milliseconds top out near 24.8 days.
             */
            public long getSendTime() {
                return sendTime;
            }

            public NotifiBean getNotifi() {
                return notifi;
            }

            public static class NotifiBean {
                /**
                 * notificationId is carried here, unlike the received list's notifi, so an entry
                 * can lead back to its notice.
                 */
                private int notificationId;
                private String notificationTitle;
                private OccClassBean occClass;
                private int fullTime;
                /**
                 * sex is a String, as in the other notice models.
                 */
                private String sex;

                public int getNotificationId() {
                    return notificationId;
                }

                public String getNotificationTitle() {
                    return notificationTitle;
                }

                public OccClassBean getOccClass() {
                    return occClass;
                }

                public int getFullTime() {
                    return fullTime;
                }

                public String getSex() {
                    return sex;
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
}
