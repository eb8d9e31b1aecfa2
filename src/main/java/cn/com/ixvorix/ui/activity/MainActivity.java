/*
 * Builds the three tab fragments and adds all of them to fl_content in one transaction. After that
 * it only shows the chosen fragment and hides the others, so switching tabs never recreates a
 * fragment. A click on a tab calls showTab with that tab's index; the community button opens
 * ChangeSheQuActivity instead.
 */
package cn.com.ixvorix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.ui.Fragment.IndexFragment;
import cn.com.ixvorix.ui.Fragment.MsgIMFragment;
import cn.com.ixvorix.ui.Fragment.MyFragment;

/**
 * 首页, 吐槽 and 黑板报 under three tabs, and 切换社区. All three fragments are made at once, so
 * each hears a community change.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment[] fragments;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The order must match the tabs array below: index i in both arrays is one tab.
		fragments = new Fragment[] { new IndexFragment(), new MsgIMFragment(), new MyFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_index),
				(TextView) findViewById(R.id.tv_tab_msg), (TextView) findViewById(R.id.tv_tab_my) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.fl_content, fragments[i]);
			tabs[i].setOnClickListener(this);
		}
		ft.commit();
		findViewById(R.id.tv_change_shequ).setOnClickListener(this);
		// Tab 0, IndexFragment, is shown first; the other two stay added but hidden.
		showTab(0);
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index)
				ft.show(fragments[i]);
			else
				ft.hide(fragments[i]);
			// Only the shown tab is marked selected.
			tabs[i].setSelected(i == index);
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_change_shequ) {
			startActivity(new Intent(this, ChangeSheQuActivity.class));
			return;
		}
		// A click from any other view matches no tab and does nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i])
				showTab(i);
		}
	}
}
