/*
 * Resets an XListView after a load by ending both refresh and load-more states.
 */
package cn.com.ixvorix.utils;

import cn.com.ixvorix.ui.activity.view.XListView;

/**
 * Listview 刷新，加载帮助类
 * 
 */
public class XListViewUtils {

	public static void onLoadEnd(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh label is set to a fixed text, not a formatted time.
		listView.setRefreshTime("刚刚");
	}
}
