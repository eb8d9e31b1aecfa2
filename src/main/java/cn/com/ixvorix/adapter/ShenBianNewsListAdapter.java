package cn.com.ixvorix.adapter;

import android.content.Context;

import cn.com.ixvorix.Bean.NewsList;

import java.util.List;

/**
 * The home feed's rows: bound as NewsListAdapter binds them.
 */
public class ShenBianNewsListAdapter extends NewsListAdapter {

	public ShenBianNewsListAdapter(Context context, List<NewsList> datas) {
		super(context, datas);
	}
}
