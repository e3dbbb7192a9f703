/*
 * Holds the parsed reply of the public résumé list as private fields exposed only through getters.
 * Nothing here sets a value, so any field that is not filled in keeps its Java default: null for
 * objects and 0 for numbers. DataBean groups the paging info, the résumé rows and their auth rows,
 * and each row type nests its own small bean.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the public résumé list; authInfo pairs with resumeList by index.
 */
public class TalentListModel {

    /**
     * Null until filled; every list and the page info are reached through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageBean page;
        private List<ResumeListBean> resumeList;
        /**
         * Nothing ties the sizes of the two lists together, so either may be null or shorter than
         * resumeList, and reading an auth row by a résumé index needs a size check.
         */
        private List<AuthInfoBean> authInfo;

        public PageBean getPage() {
            return page;
        }

        public List<ResumeListBean> getResumeList() {
            return resumeList;
        }

        public List<AuthInfoBean> getAuthInfo() {
            return authInfo;
        }

        public static class PageBean {
            private int sum;
            /**
             * num is a String while sum and pagenow are ints, so it must be parsed before any
             * numeric comparison.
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

        public static class ResumeListBean {
            private int resumeId;
            private String resumeTitle;
            private String name;
            private OccClassBean occClass;
            private String headPhoto;
            private int sex;
            private int fullTime;
            private String provinceName;
            private String createDate;
            /**
             * The accessors take the field names as they stand, which gives the doubled prefix in
             * getGetTop and getGetTopTime.
             */
            private String getTop;
            private long getTopTime;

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

            public String getHeadPhoto() {
                return headPhoto;
            }

            public int getSex() {
                return sex;
            }

            public int getFullTime() {
                return fullTime;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getGetTop() {
                return getTop;
            }

            public long getGetTopTime() {
                return getTopTime;
            }

            /**
             * occClass stays null when not filled in, so getOccClass().getTypeName() needs a null
             * check first.
             */
            public static class OccClassBean {
                private String typeName;

                public String getTypeName() {
                    return typeName;
                }
            }
        }

        public static class AuthInfoBean {
            // the résumé owner's personal certification (1 = passed)
            private int personAuthStatus;

            public int getPersonAuthStatus() {
                return personAuthStatus;
            }
        }
    }
}
