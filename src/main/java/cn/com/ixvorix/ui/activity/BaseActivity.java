/*
 * Base for the app's screens: onCreate registers the activity with two managers, records the
 * screen size, sets the base_title layout and looks up vg_underLayer and vs_upperLayer, into which
 * subclasses put their content. It also initializes the XShareSDK instance and sets up swipe-back,
 * which vibrates on edge touch and past the threshold. onDestroy undoes the registration, clears
 * the image caches and closes the share popup. Subclasses must call super.onCreate before using
 * vg_underLayer, ctx or shareSDK.
 */
package cn.com.ixvorix.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.ixvorix.R;
import cn.com.ixvorix.crash.AppManager;
import cn.com.ixvorix.utils.PreferenceUtils;

import com.cosmosxy.xshare.api.XShareSDK;
import com.cosmosxy.xshare.platform.InitListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
	protected RelativeLayout vg_underLayer;
	protected ViewStub vs_upperLayer;
	public float Height;
	public float Width;
	public int curPage;
	private RefreshCallBack _refreshCallBack;
	private SwipeBackLayout mSwipeBackLayout;
	private String mKeyTrackingMode;
	protected Context ctx;
	protected Activity mContext;
	/**
	 * Set to null in onDestroy, so code that may run after that must check it, as ADActivity's
	 * handlers do.
	 */
	XShareSDK shareSDK = XShareSDK.getInstance();

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 注册activity实例
		ActivityManager.getInstance().addActivity(this);
		AppManager.addActivity(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		setContentView(R.layout.base_title);
		initFailView();
		curPage = 0;
		this.ctx = this;
		shareSDK.init(getApplicationContext(), new InitListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailed(Throwable t) {
			}
		});
		mKeyTrackingMode = "key_tracking_mode";
		mSwipeBackLayout = getSwipeBackLayout();
		// The swipe edge comes from preferences and is left edge when nothing is stored.
		int mode = PreferenceUtils.getPrefInt(getApplicationContext(),
				mKeyTrackingMode, SwipeBackLayout.EDGE_LEFT);
		mSwipeBackLayout.setEdgeTrackingEnabled(mode);
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
			}
			
			@Override
			public void onEdgeTouch(int edgeFlag) {
				vibrate(20);
			}
			
			@Override
			public void onScrollOverThreshold() {
				vibrate(20);
			}
		});
	}
	
	
	private void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		// A pattern of no delay then milliseconds of vibration; -1 plays it once without
		// repeating.
		long[] pattern = {0, milliseconds};
		vibrator.vibrate(pattern, -1);
	}
	
	public interface RefreshCallBack {
		void refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_tv_refresh:
			// Nothing sets _refreshCallBack here; without one a refresh click does nothing.
			if (_refreshCallBack != null)
				_refreshCallBack.refresh();
			break;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onDestroy() {
		// Both memory and disk image caches are cleared whenever any activity built on this class
		// is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// 注销activity
		ActivityManager.getInstance().activityList.remove(this);
		AppManager.finishActivity(this);
		if(shareSDK != null) {
			shareSDK.closePopWindow();
			shareSDK = null;
		}
		super.onDestroy();
	}

	protected void closeActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Null or empty text shows no toast.
	 */
	public void showToast(String str) {
		if (str != null && !"".equals(str)) {
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void initFailView() {
		vg_underLayer = (RelativeLayout) findViewById(R.id.rl_rlv_underlayer);
		vs_upperLayer = (ViewStub) findViewById(R.id.vs_rlv_upper_layer);
	}


}
