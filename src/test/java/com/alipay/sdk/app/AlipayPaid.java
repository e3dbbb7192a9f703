package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in: paid or unpaid. */
public final class AlipayPaid {
    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
