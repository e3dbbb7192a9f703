/*
 * A Gson model of regions three levels deep. Each province DataBean holds a list of CityBean, and
 * each CityBean holds a list of AreaBean; every level is identified by regionId. The no-argument
 * constructors leave all fields to the parser. The (regionId, zhName) constructors build entries
 * in code and leave the child list null.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * The region tree: provinces, their cities and the cities' areas.
 * toString() gives the name the option picker shows.
 */
public class AllCityModel {

    /**
     * Gson leaves this null when the reply has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int regionId;
        private String zhName;
        private List<CityBean> city;

        public DataBean() {
        }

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

        /**
         * Null for a province built with the two-argument constructor, or when its JSON has no
         * city list, so check it before iterating.
         */
        public List<CityBean> getCity() {
            return city;
        }

        @Override
        public String toString() {
            return zhName;
        }

        public static class CityBean {
            private int regionId;
            private String zhName;
            private List<AreaBean> area;

            public CityBean() {
            }

            public CityBean(int regionId, String zhName) {
                this.regionId = regionId;
                this.zhName = zhName;
            }

            public int getRegionId() {
                return regionId;
            }

            public String getZhName() {
                return zhName;
            }

            /**
             * Null for a city built with the two-argument constructor, or when its JSON has no
             * area list, so check it before iterating.
             */
            public List<AreaBean> getArea() {
                return area;
            }

            @Override
            public String toString() {
                return zhName;
            }

            public static class AreaBean {
                private int regionId;
                private String zhName;

                public AreaBean() {
                }

                public AreaBean(int regionId, String zhName) {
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
                public String toString() {
                    return zhName;
                }
            }
        }
    }
}
