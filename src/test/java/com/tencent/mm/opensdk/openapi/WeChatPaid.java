package com.tencent.mm.opensdk.openapi;

/** Test-only switch of the WeChat stand-in: paid or unpaid. */
public final class WeChatPaid {
    public static void set(boolean paid) {
        WXAPIFactory.paid = paid;
    }
}
