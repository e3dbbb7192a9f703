package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event with a WeChat pay result: 0 paid, -1 failed, -2 cancelled.
 */
public class PayEvent {

    private int paycode;

    public PayEvent(int paycode) {
        this.paycode = paycode;
    }

    public int getPaycode() {
        return paycode;
    }
}
