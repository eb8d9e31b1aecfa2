package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for WeChat's SDK: hands out the stand-in WeChat app.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
