/*
 * The list of payment packages returned for one payment type, with code, error and message beside
 * it. Each package carries an id, a quantity, a unit, and its now and old prices as strings, plus
 * a selected flag the list can toggle.
 */
package com.example.tanxin.aiguiquan.model;

import java.util.List;

/**
 * Payment packages of one payment type.
 */
public class PackageModel {

    private int code;
    private int error;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int paymentId;
        private int rationNum;
        private String buyUnit;
        /**
         * Prices are strings, so any sum or comparison needs parsing first, for example new
         * BigDecimal(nowPrice).
         */
        private String nowPrice;
        private String oldPrice;
        // client-only: the package picked in the list
        private transient boolean selected;

        public int getPaymentId() {
            return paymentId;
        }

        public int getRationNum() {
            return rationNum;
        }

        public String getBuyUnit() {
            return buyUnit;
        }

        public String getNowPrice() {
            return nowPrice;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        /**
         * selected is transient, so a reply never fills it and it starts false; setSelected
         * changes only this package.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
