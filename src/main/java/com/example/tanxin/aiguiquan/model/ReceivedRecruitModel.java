/*
 * One page of résumés sent to the member's notices: data pairs a page record with sendInfo
 * entries. Each entry links a send id and time to a notifi holding only the notice title, and to a
 * resume summary with name, job type, fullTime, province, photo and sex. Only getters exist.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the résumés sent to the member's notices.
 */
public class ReceivedRecruitModel {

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
             * num is a string, unlike the int sum and pagenow; parse it before doing arithmetic.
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
            private int sendId;
            // epoch ms
            private long sendTime;
            private NotifiBean notifi;
            private ResumeBean resume;

            public int getSendId() {
                return sendId;
            }

            /**
             * Held in a long because epoch milliseconds overflow an int: Integer.MAX_VALUE
             * milliseconds is only about 24.8 days, so any real date needs the wider type.
             */
            public long getSendTime() {
                return sendTime;
            }

            public NotifiBean getNotifi() {
                return notifi;
            }

            public ResumeBean getResume() {
                return resume;
            }

            /**
             * Only the title of the notice comes with each send; the notice id is not carried
             * here.
             */
            public static class NotifiBean {
                private String notificationTitle;

                public String getNotificationTitle() {
                    return notificationTitle;
                }
            }

            public static class ResumeBean {
                private String name;
                private OccClassBean occClass;
                private int fullTime;
                private String provinceName;
                private String headPhoto;
                /**
                 * sex is an int, matching MyResumeModel and not the String sex of the notice
                 * models.
                 */
                private int sex;

                public String getName() {
                    return name;
                }

                public OccClassBean getOccClass() {
                    return occClass;
                }

                public int getFullTime() {
                    return fullTime;
                }

                public String getProvinceName() {
                    return provinceName;
                }

                public String getHeadPhoto() {
                    return headPhoto;
                }

                public int getSex() {
                    return sex;
                }

                /**
                 * The job type is carried by name only.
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
}
