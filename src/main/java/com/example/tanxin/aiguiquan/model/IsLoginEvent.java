package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event posted on log in (true) and log out (false).
 */
public class IsLoginEvent {

    public boolean isLogin;

    public IsLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
