/*
 * Adds its layout under BaseActivity's vg_underLayer. The button sends a WeChat SendAuth request
 * for the user-info scope through the shared UJApplication.api, then finishes this screen at once.
 */
package cn.com.ixvorix.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ixvorix.R;
import cn.com.ixvorix.ui.UJApplication;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信登录: asks WeChat for an authorisation and closes; WeChat answers in WXEntryActivity.
 */
public class WeiXinLoginActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater.from(this).inflate(R.layout.activity_weixin_login, vg_underLayer);
		findViewById(R.id.btn_weixin_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// The state string travels with the request and comes back with WeChat's answer.
				req.state = "ixvorix_login";
				UJApplication.api.sendReq(req);
				finish();
			}
		});
	}
}
