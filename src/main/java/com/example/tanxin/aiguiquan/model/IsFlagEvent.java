package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event that shows or hides a "new" mark in the 我的 tab; flag names the entry.
 */
public class IsFlagEvent {

    private String flag;
    private boolean isShow;

    public IsFlagEvent(String flag, boolean isShow) {
        this.flag = flag;
        this.isShow = isShow;
    }

    public String getFlag() {
        return flag;
    }

    public boolean islag() {
        return isShow;
    }
}
