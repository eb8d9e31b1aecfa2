/*
 * Turns a list of NewsList rows into list item views. getView reuses row views: the first time a
 * row is inflated, its four child views are looked up once and kept in a ViewHolder set as the
 * view's tag. Later calls on a recycled view take the holder back from the tag and only rebind
 * text and the picture.
 */
package cn.com.ixvorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * News rows: the title, the description, the picture and the like and comment counts. The list
 * is kept by reference, so rows added to it show after notifyDataSetChanged.
 */
public class NewsListAdapter extends BaseAdapter {

	private Context ctx;
	private List<NewsList> infos;
	private LayoutInflater inflater;

	public NewsListAdapter(Context context, List<NewsList> datas) {
		this.ctx = context;
		infos = datas;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when rows are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsList info = infos.get(position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_news_pic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
			mViewHolder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			mViewHolder.tv_news_desc = (TextView) convertView.findViewById(R.id.tv_news_desc);
			mViewHolder.tv_news_count = (TextView) convertView.findViewById(R.id.tv_news_count);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tv_news_title.setText(info.getTitle());
		mViewHolder.tv_news_desc.setText(info.getDescription());
		// Example: agree "12" and comment_count "3" give 赞 12    评论 3. A null value prints as
		// "null".
		mViewHolder.tv_news_count.setText("赞 " + info.getAgree() + "    评论 " + info.getComment_count());
		// Loading is handed to the Universal Image Loader singleton, which must have been
		// initialised before the first row is bound.
		ImageLoader.getInstance().displayImage(info.getImg_url(), mViewHolder.iv_news_pic);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_news_pic;
		TextView tv_news_title;
		TextView tv_news_desc;
		TextView tv_news_count;
	}
}
