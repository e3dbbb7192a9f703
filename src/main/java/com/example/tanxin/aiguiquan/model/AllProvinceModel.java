/*
 * Holds province entries for an indexable list; the outer class only groups DataBean. The list
 * reads getFieldIndexBy for the name to index by. setFieldIndexBy overwrites zhName itself, so a
 * value written through it also changes getZhName(). The pinyin computed for the name is stored
 * through setFieldPinyinIndexBy.
 */
package com.example.tanxin.aiguiquan.model;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Provinces of the city picker (built in code, indexed by name).
 */
public class AllProvinceModel {

    public static class DataBean implements IndexableEntity {
        private int regionId;
        private String zhName;
        private String pinyin;

        public DataBean(int regionId, String zhName) {
            this.regionId = regionId;
            this.zhName = zhName;
        }

        public int getRegionId() {
            return regionId;
        }

        public String getZhName() {
            return zhName;
        }

        @Override
        public String getFieldIndexBy() {
            return zhName;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            this.zhName = indexField;
        }

        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
