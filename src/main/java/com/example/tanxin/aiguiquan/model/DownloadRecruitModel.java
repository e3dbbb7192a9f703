/*
 * Gson model of one page of the member's downloaded résumés. data.page holds the counts and the
 * current page. data.downloadInfo and data.resumeInfo are parallel lists, and AllDownRecruitModel
 * joins their entries at the same index into one row.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the résumés the member downloaded; downloadInfo pairs with resumeInfo by index.
 */
public class DownloadRecruitModel {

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
         * Gson does not check that this list and resumeInfo have the same length; pairing by index
         * relies on it.
         */
        private List<DownloadInfoBean> downloadInfo;
        private List<ResumeInfoBean> resumeInfo;

        public PageBean getPage() {
            return page;
        }

        public List<DownloadInfoBean> getDownloadInfo() {
            return downloadInfo;
        }

        public List<ResumeInfoBean> getResumeInfo() {
            return resumeInfo;
        }

        public static class PageBean {
            private int sum;
            /**
             * Mapped as a String while sum and pagenow are ints, so it needs parsing before any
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

        public static class DownloadInfoBean {
            // epoch ms
            private long downloadTime;

            /**
             * A missing field reads as 0, which is the epoch start.
             */
            public long getDownloadTime() {
                return downloadTime;
            }
        }

        public static class ResumeInfoBean {
            private int resumeId;
            private String resumeTitle;
            private String name;
            /**
             * Null when the résumé has no occClass object, so check it before reading typeName.
             */
            private OccClassBean occClass;
            private int fullTime;
            private String provinceName;
            private String headPhoto;
            private int sex;

            public int getResumeId() {
                return resumeId;
            }

            public String getResumeTitle() {
                return resumeTitle;
            }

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

            public static class OccClassBean {
                private String typeName;

                public String getTypeName() {
                    return typeName;
                }
            }
        }
    }
}
