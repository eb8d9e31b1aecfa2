/*
 * Shows community names as rows with a selection icon and keeps one row selected, writing the
 * choice into each item's sel_position. Binding draws each row's icon from its sel_position and
 * records the last selected row it binds. A click on an icon first notifies the optional listener
 * with position and id, then moves the selection from the recorded row to the clicked one.
 */
package cn.com.ixvorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvorix.Bean.SheQuData;
import cn.com.ixvorix.R;
import cn.com.ixvorix.utils.L;

import java.util.List;

/**
 * Single-selection list. sel_position on each item drives its icon, and tempView/tempSel_position
 * remember the selected row.
 */
public class SheQuListAdapter extends BaseAdapter {

	private Context ctx;
	private List<SheQuData.Data> infos;
	private LayoutInflater inflater;
	OnAgreeClickListener mOnAgreeClickListener;
	/**
	 * Both fields are always set together, both while binding a selected item and on each click.
	 */
	private ImageView tempView;
	private int tempSel_position;

	public SheQuListAdapter(Context context, List<SheQuData.Data> datas) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SheQuData.Data info = infos.get(position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goshequlist_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.shequ_sel = (ImageView) convertView
					.findViewById(R.id.shequ_sel);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.title.setText(info.getCommunity());

		// Zero means unselected. Any other value marks the row selected and makes it the
		// remembered row, so after a redraw a click still knows which row to clear.
		if (info.sel_position == 0) {
			mViewHolder.shequ_sel.setImageResource(R.drawable.req_shequ_un_sel);
		} else {
			tempSel_position = position;
			tempView = mViewHolder.shequ_sel;
			mViewHolder.shequ_sel.setImageResource(R.drawable.req_shequ_sel);
		}
		final ViewHolder holder = mViewHolder;
		mViewHolder.shequ_sel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener hears of the click before the icons and data change.
						if (mOnAgreeClickListener != null)
							mOnAgreeClickListener.onClick(position,
									info.getId());
						// Clear the previous selection first, so re-clicking the selected item keeps it marked
						if (tempView != null) {
							tempView
									.setImageResource(R.drawable.req_shequ_un_sel);
							// Example: row 1 is selected and row 3 is clicked. Row 1's icon turns
							// unselected and infos[1].sel_position becomes 0. Row 3 then gets the
							// selected icon, tempSel_position becomes 3 and its sel_position
							// becomes 1.
							infos.get(tempSel_position).sel_position = 0;
						}
						holder.shequ_sel
								.setImageResource(R.drawable.req_shequ_sel);
						tempView = holder.shequ_sel;
						tempSel_position = position;
						info.sel_position = 1;

					}
				});

		return convertView;
	}

	static class ViewHolder {
		ImageView shequ_sel;
		TextView title;
	}

	public interface OnAgreeClickListener {
		public void onClick(int position, int id);
	}

	public void setOnAgreeClickListener(OnAgreeClickListener l) {
		this.mOnAgreeClickListener = l;
	}

}
