/*
 * Handles WeChat login callbacks and turns a granted authorization into an app account. The SDK
 * object in UJApplication.api receives each incoming intent and calls back onReq or onResp. On
 * success, onResp takes the authorization code and starts a background task. That task exchanges
 * the code for an access token and openid, fetches the user profile, and posts an "other_regist"
 * request through NetTask with this activity as handler. The result arrives in onFinish or onFail:
 * success saves the ids and opens MainActivity, and failure shows a toast. Either way the activity
 * finishes.
 */
package cn.com.ixvorix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.data.WeixinLoginBack;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.http.QThreadExecutor;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.UJApplication;
import cn.com.ixvorix.ui.activity.MainActivity;
import cn.com.ixvorix.utils.C;
import cn.com.ixvorix.utils.DeviceUtil;
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.Utils;

import com.cosmosxy.xshare.utils.XShareLog;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,QHttpClient.RequestHandler{
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    handleIntent(getIntent());
	}
	
	
	private void handleIntent(Intent intent) {
		UJApplication.api.handleIntent(intent, this);
	}
	
	/**
	 * setIntent keeps getIntent in step with the newest intent when the activity is reused, and
	 * the new intent is dispatched to the SDK again.
	 */
	@Override 
	protected void onNewIntent(Intent intent) { 
	    super.onNewIntent(intent); 
	    setIntent(intent); 
	    handleIntent(intent); 
	} 

	/**
	 * Written by the background login task, not on the UI thread; they hold the profile data of
	 * the current login attempt.
	 */
	String wxopenid;
	String nickname;
	String sex;
	String headimgurl;
	String utid;

	/**
	 * Requests started from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		L.debug("weixin", "weixin");
		// Denied, cancelled and unknown results all just close the activity; only ERR_OK continues
		// the login.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			XShareLog.i("XShareSDK", "wechat share auth_denied");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			XShareLog.i("XShareSDK", "wechat share cancel");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			XShareLog.i("XShareSDK", "wechat share ok");
			try {
				// If the response is not an auth response the cast throws, and the outer catch
				// closes the activity.
				final String code = ((SendAuth.Resp) resp).code;
				L.debug("weixin", "code="+code);
				if(code!=null && !"".equals(code)){
					// 用授权 code 换取 access_token，再拉取用户信息并注册
					QThreadExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								OkHttpClient client = new OkHttpClient();
								// First step of the OAuth flow: grant_type=authorization_code
								// trades the one-time code for an access token and openid.
								Request request = new Request.Builder().url(C.WEIXIN_API_URL + "/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="+code+"&grant_type=authorization_code").build();

								Response response = client.newCall(request).execute();
								String result = response.body().string();
								L.debug("weixin", "result received, length="+result.length());
								Gson gson = new Gson();
								// The Gson object is used only for the debug log; the fields
								// actually used are read from the JSONObject below.
								WeixinLoginBack loginBack = gson.fromJson(result, WeixinLoginBack.class);
								JSONObject weixinback =new JSONObject(result);
								L.debug("weixin", "WeixinLoginBack=  "+loginBack.toString());
								// getString throws JSONException when a key is missing, for
								// example when WeChat returns an error body. The catch below then
								// shows the failure toast and finishes.
								wxopenid = weixinback.getString("openid");
								accessToken = weixinback.getString("access_token");
								
								// Second step: the access token and openid from the first response
								// authorise the user profile request.
								request = new Request.Builder().url(C.WEIXIN_API_URL + "/sns/userinfo?access_token="+accessToken+"&openid="+wxopenid).build();
								response = client.newCall(request).execute();
								L.debug("weixin", "--openId=  "+wxopenid);
								L.debug("weixin", "--accessToken received");
								String userInfoResult = response.body().string();
								
								L.debug("weixin", "weixinresult1=  "+userInfoResult);
								
								JSONObject userInfo = new JSONObject(userInfoResult);
								
								nickname = userInfo.getString("nickname");
								SPHelper.putValue(WXEntryActivity.this,"usernike",nickname);
								// WeChat returns sex as a number; it is stored as its decimal
								// text, e.g. 1 becomes "1".
								sex = userInfo.getInt("sex")+"";
								headimgurl = userInfo.getString("headimgurl");
								utid = userInfo.getString("unionid");

								// Registration form for "other_regist": act "3" and platform "2"
								// are fixed. The WeChat unionid, avatar and hex-encoded nickname
								// identify the user, telephone and email are empty, and ut_id is
								// the device hash.
								Map<String, String> map = new HashMap<>();
								map.put("act", "3");
								map.put("wx_UTID", utid);
								map.put("head", headimgurl);
								map.put("nick", StringUtils.hanzi2Hex(nickname));
								map.put("platform", "2");
								map.put("telephone", "");
								map.put("email", "");
								map.put("ut_id", DeviceUtil.getDeviceUuid(WXEntryActivity.this));
								// The reply returns through onFinish or onFail with reqId
								// "other_regist", since this activity is the handler.
								NetTask.executeRequestByPost(WXEntryActivity.this,
										"other_regist", map, WXEntryActivity.this);

								Utils.showToast(WXEntryActivity.this, userInfoResult);
							} catch (Exception e) {
								Utils.showToast(WXEntryActivity.this, "微信登录失败");
								finish();
							}
						}
					});
				}
			} catch (Exception e) {
				finish();
			}
			
			break;
		default:
			XShareLog.i("XShareSDK", "wechat share unknowerror");
			finish();
			break;
		}
	}

	public void openActivity(Class<?> mClass, Bundle bundle) {
		Intent intent = new Intent(this, mClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	
	String accessToken;
	
	@Override
	public void onFinish(QResult result, String reqId) {
		if("other_regist".equals(reqId)){
			// Only result "1" is handled; any other result value does nothing here.
			if(result.getResult().equals("1")){
				L.debug("weixin", "REQ_OTHER_REGIST =  "+result.getData());
						try {
						JSONObject weixinback =new JSONObject(result.getData());
						String wx_UTID = weixinback.getString("wx_UTID");
						String user_id = weixinback.getString("user_id");
						// The saved utid and user_id are what the app keeps as the logged-in
						// identity after this activity closes.
						SPHelper.putValue(WXEntryActivity.this,"utid",wx_UTID);
						SPHelper.putValue(WXEntryActivity.this,"user_id",user_id+"");
						
						L.debug("weixin", "REQ_OTHER_REGIST wx_UTID =  "+wx_UTID);
						openActivity(MainActivity.class,null);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showToast(WXEntryActivity.this, "微信登录失败");
						finish();
					}
			}
		}
	}

	@Override
	public void onFail(QResponse response, String reqId) {
		Utils.showToast(WXEntryActivity.this, "微信登录失败");
		finish();
	}
}
