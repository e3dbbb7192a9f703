package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event for a picked city (name, region id); also used as a sex-picker item.
 */
public class MessageEvent {

    public String message;
    public int num;

    public MessageEvent(String message, int num) {
        this.message = message;
        this.num = num;
    }
}
