/*
 * Gson model of the dictionary reply, of which only the salary_id list is mapped. Each
 * SalaryIdBean holds a value string and a label string, and SalaryDao stores the list as JSON.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * The dictionary reply; salary_id lists the salary choices (value "7" = custom).
 */
public class DickModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Named exactly like the JSON key, because Gson matches keys by field name.
         */
        private List<SalaryIdBean> salary_id;

        public List<SalaryIdBean> getSalary_id() {
            return salary_id;
        }

        public static class SalaryIdBean {
            private String value;
            private String label;

            public String getValue() {
                return value;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
