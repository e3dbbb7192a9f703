/*
 * A page of the member's own résumés: data pairs a page record with a list of résumé summaries.
 * Each summary field has only a getter except selected, the one field with a setter, which starts
 * false on every new summary. The other summary fields are the id, title, name, job type, photo,
 * sex, fullTime, province, creation date, getTop and getTopTime.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * One page of the member's own résumés.
 */
public class MyResumeModel {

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
        private List<PersonalResumeInfoBean> personalResumeInfo;

        public PageBean getPage() {
            return page;
        }

        public List<PersonalResumeInfoBean> getPersonalResumeInfo() {
            return personalResumeInfo;
        }

        public static class PageBean {
            private int sum;
            /**
             * num is a string beside the int sum and pagenow, so it needs parsing before use as a
             * number.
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

        public static class PersonalResumeInfoBean {
            private int resumeId;
            private String resumeTitle;
            private String name;
            private OccClassBean occClass;
            private String headPhoto;
            /**
             * sex is an int here, unlike the String sex of the notice models.
             */
            private int sex;
            private int fullTime;
            private String provinceName;
            private String createDate;
            private String getTop;
            private long getTopTime;
            // client-only: the résumé picked for sending
            private transient boolean selected;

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
             * The flag is transient, which keeps it out of Java serialization and, by default, out
             * of Gson, so no reply sets it and it reads false until setSelected is called.
             */
            public boolean isSelected() {
                return selected;
            }

            /**
             * Changes this row only; if one résumé at a time should be picked, the caller must
             * clear the others itself.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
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
