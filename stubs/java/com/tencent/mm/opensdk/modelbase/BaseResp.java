/* Stand-in for the WeChat Open SDK (billing service, not rebuilt): the WeChat app's answer (errCode 0 done, -1 failed, -2 cancelled). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
