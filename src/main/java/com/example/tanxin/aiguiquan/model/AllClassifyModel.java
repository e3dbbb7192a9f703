/*
 * Gson model of the occupation class list. Each DataBean carries an occupationId and a typeName,
 * and the three-argument constructor builds entries in code.
 */
package com.example.tanxin.aiguiquan.model;

import java.io.Serializable;
import java.util.List;

/**
 * The occupation classes.
 */
public class AllClassifyModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so an entry can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        // client-only: true for the "全部" entry the screens add in front
        private boolean all;
        private int occupationId;
        private String typeName;

        public DataBean() {
        }

        public DataBean(boolean all, int occupationId, String typeName) {
            this.all = all;
            this.occupationId = occupationId;
            this.typeName = typeName;
        }

        public int getOccupationId() {
            return occupationId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
