package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Stand-in for the WeChat app behind WeChat's SDK; WeChat's sign-in and pay services are not
 * rebuilt. A sign-in request is granted at once: the app's own .wxapi.WXEntryActivity is opened
 * with ERR_OK and a fresh code, which the sign-in stand-in then trades for a token. A pay answer
 * is billing: it is unpaid (ERR_COMM) unless a test's own call to setPaid says otherwise.
 */
public class WXApiStandIn implements IWXAPI {
    public static final String EXTRA_COMMAND = "wx_command";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_CODE = "wx_code";
    public static final String EXTRA_STATE = "wx_state";

    private static boolean sPaid;

    private final Context mContext;
    private String mAppId;

    WXApiStandIn(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    /** For tests only: how the stand-in answers a payment. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req) || mAppId == null) {
            return false;
        }
        String pkg = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH);
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
        case ConstantsAPI.COMMAND_SENDAUTH:
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
            break;
        case ConstantsAPI.COMMAND_PAY_BY_WX:
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return ConstantsAPI.COMMAND_PAY_BY_WX;
                }
            };
            resp.errCode = sPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
            break;
        default:
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
