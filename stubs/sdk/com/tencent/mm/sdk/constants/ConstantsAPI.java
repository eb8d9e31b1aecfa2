package com.tencent.mm.sdk.constants;

/**
 * Stand-in for WeChat's SDK (see stubs/sdk/com/tencent/mm/sdk/openapi/WXApiStandIn.java).
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;
}
