/*
 * Receives WeChat payment results and reports success to the rest of the app over the event bus.
 * It registers with the bus in onCreate and unregisters in onDestroy, so registration matches the
 * activity's life. Each intent goes to the SDK object in UJApplication.api, which calls onResp.
 * Only pay-type responses are examined, and only ERR_OK posts an event. Every response, paid or
 * not, closes the activity.
 */
package cn.com.ixvorix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ixvorix.data.JuBusEvent;
import cn.com.ixvorix.provider.BusProvider;
import cn.com.ixvorix.ui.UJApplication;
import cn.com.ixvorix.utils.L;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    BusProvider.getInstance().register(this);
	    handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
	
	
	private void handleIntent(Intent intent) {
		UJApplication.api.handleIntent(intent, this);
	}
	
	@Override 
	protected void onNewIntent(Intent intent) { 
	    super.onNewIntent(intent); 
	    // setIntent keeps getIntent current when the activity is reused, and the new intent is
	    // dispatched to the SDK again.
	    setIntent(intent); 
	    handleIntent(intent); 
	} 

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		L.debug("NetTask", "COMMAND_PAY_BY_WX");
		// Responses of any other command type skip the switch and fall through to finish.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					JuBusEvent juBusEvent = new JuBusEvent();
					// Subscribers recognise payment success by this event id, 201.
					juBusEvent.setId(201);
					BusProvider.getInstance().post(juBusEvent);
					L.debug("NetTask", "成功");
					break;
				// Errors and user cancellation are only logged; no event is posted, so listeners
				// hear nothing about them.
				case BaseResp.ErrCode.ERR_COMM:
					L.debug("NetTask", "错误");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					L.debug("NetTask", "用户取消");
					break;
				default:
					break;
			}
		}


		// Runs for every response, so this activity never stays on screen after WeChat reports
		// back.
		finish();
	}


}
