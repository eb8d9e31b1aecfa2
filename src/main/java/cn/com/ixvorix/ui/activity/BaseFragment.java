/*
 * Fragment counterpart of BaseActivity: it inflates base_title as its root view, exposes
 * vg_underLayer and vs_upperLayer for subclasses to fill, keeps the host activity and forwards
 * refresh clicks to a callback that subclasses set. The host is stored twice, in context from
 * onAttach and in mCurActivity from onCreate, which runs after onAttach.
 */
package cn.com.ixvorix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.com.ixvorix.R;

public class BaseFragment extends Fragment implements View.OnClickListener {
	private RefreshCallBack _refreshCallBack;
	protected FragmentActivity mCurActivity;
	protected Context mAppContext;
	protected Activity context;
	protected View baseV;
	protected RelativeLayout rl_fail_prompt;
	protected RelativeLayout vg_underLayer;
	protected ViewStub vs_upperLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurActivity(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public void setCurActivity(FragmentActivity activity) {
		this.mCurActivity = activity;
		setAppContext(this.mCurActivity);
	}

	/**
	 * A null context is ignored and the previous one is kept.
	 */
	public void setAppContext(Context appContext) {
		if (appContext != null)
			this.mAppContext = appContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so the layout's own root layout parameters are not applied
		// until the fragment manager attaches the view.
		baseV = inflater.inflate(R.layout.base_title, null);
		initFailView();
		return baseV;
	}

	private void initFailView() {
		vg_underLayer = (RelativeLayout) baseV
				.findViewById(R.id.rl_rlv_underlayer);
		vs_upperLayer = (ViewStub) baseV
				.findViewById(R.id.vs_rlv_upper_layer);
	}

	public interface RefreshCallBack {
		void refresh();
	}

	protected void hideUpperLayer() {
		// Relies on a subclass having assigned rl_fail_prompt first.
		rl_fail_prompt.setVisibility(View.GONE);
	}

	protected void setRefreshCallBack(RefreshCallBack _refreshCallBack) {

		this._refreshCallBack = _refreshCallBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_tv_refresh:

			// setRefreshCallBack must have been called before a refresh click arrives.
			_refreshCallBack.refresh();
			break;
		}
	}
}
