package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's SDK: the WeChat app's answer, with its error code.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
