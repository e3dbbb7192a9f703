/* Stand-in for the WeChat Open SDK (billing service, not rebuilt): command types. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
