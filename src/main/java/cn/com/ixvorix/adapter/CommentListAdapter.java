/*
 * Binds a list of CommenData comments to list rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. Each bind fills in the nick, time, text, agree count, avatar and liked
 * icon. It then sets a click handler on the icon that passes the item's values and the row's count
 * and icon views to an optional OnAgreeClickListener. The adapter never changes the data itself,
 * so any update after a click is left to the listener.
 */
package cn.com.ixvorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvorix.Bean.CommenData;
import cn.com.ixvorix.R;
import cn.com.ixvorix.ui.widget.CircleImageView;
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context ctx;
	private List<CommenData> infos;
	private LayoutInflater inflater;
	OnAgreeClickListener mOnAgreeClickListener;

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show once the list view
	 * redraws; a null list fails here at size().
	 */
	public CommentListAdapter(Context context, List<CommenData> datas) {
		this.ctx = context;
		infos = datas;
		L.debug("REQ_HOT_LIST", "hotList3datas:" + datas.size());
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

	/**
	 * Ids are just positions, so an item's id changes if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommenData info = infos.get(position);
		ViewHolder mViewHolder;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in their tag and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bendibiao_comment_item,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_user_nick = (TextView) convertView
					.findViewById(R.id.tv_user_nick);
			mViewHolder.tv_adress = (TextView) convertView
					.findViewById(R.id.tv_adress);
			mViewHolder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			mViewHolder.tv_dianzan_count = (TextView) convertView
					.findViewById(R.id.tv_dianzan_count);
			mViewHolder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			mViewHolder.iv_user_photo_center = (CircleImageView) convertView
					.findViewById(R.id.iv_user_photo_center);
			mViewHolder.tv_dianzan = (ImageView) convertView
					.findViewById(R.id.tv_dianzan);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the nick is passed through StringUtils.hexToStringGBK; time, text and agree count
		// are shown as given.
		mViewHolder.tv_user_nick.setText(StringUtils.hexToStringGBK(info
				.getUser_nick()));
		mViewHolder.tv_comment_time.setText(info.getCreated());
		mViewHolder.tv_comment_content.setText(info.getComment());
		mViewHolder.tv_dianzan_count.setText(info.getAgree());
		// is_agree must not be null. "1" shows the liked icon, anything else the unliked one, since a
		// recycled row may still show the icon of the comment it showed before.
		if (info.getIs_agree().equals("1")) {
			mViewHolder.tv_dianzan.setImageResource(
					R.drawable.req_zhibaobao_item_dianzan_iv_up);
		} else {
			mViewHolder.tv_dianzan.setImageResource(R.drawable.ic_unliked);
		}
		// Loads the avatar from the head string into the circular view through the shared
		// ImageLoader instance.
		ImageLoader
				.getInstance()
				.displayImage(info.getHead(), mViewHolder.iv_user_photo_center);
		// A final copy of the holder lets the click handler reach this row's views.
		final ViewHolder holder = mViewHolder;
		// A new handler is set on every bind and replaces the one a recycled row had, so a click
		// always reports the item now shown.
		mViewHolder.tv_dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after rows are bound still gets
				// clicks; with none set, clicks do nothing.
				if (mOnAgreeClickListener != null)
					mOnAgreeClickListener.onClick(info.getAgree(),
							holder.tv_dianzan_count, info.getIs_agree(),
							holder.tv_dianzan, info.getId());
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_user_photo_center;
		TextView tv_user_nick;
		ImageView tv_dianzan;
		TextView tv_dianzan_count;
		TextView tv_adress;
		TextView tv_comment_time;
		TextView tv_comment_content;
	}

	public interface OnAgreeClickListener {
		public void onClick(String agree, TextView tv_dianzan_count,
				String is_agree, ImageView tv_dianzan, String id);
	}

	public void setOnAgreeClickListener(OnAgreeClickListener l) {
		this.mOnAgreeClickListener = l;
	}

}
