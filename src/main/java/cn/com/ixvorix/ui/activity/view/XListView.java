/*
 * Follows the finger in onTouchEvent: while the list is at its top, a downward drag grows the
 * header content's height, and letting go past mHeaderHeight starts a refresh. Coming to rest at
 * the last row, or tapping the footer text, starts a load-more. Each runs at most once until the
 * caller ends it with stopRefresh or stopLoadMore; these reset the hint text, and stopRefresh also
 * collapses the header. Every touch still goes on to ListView's own scrolling.
 */
package cn.com.ixvorix.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvorix.R;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is always its first header
 * row; the load-more footer shows while setPullLoadEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// a pull moves the header by the finger's distance over this
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is 60 dp in pixels: the pull height past which a release refreshes, and the height the
	 * header keeps while refreshing.
	 */
	private int mHeaderHeight;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * -1 means no touch is being followed; otherwise it is the raw screen Y of the last event.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Added first and not selectable, so it is position 0, which the pull logic checks with
		// getFirstVisiblePosition.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		// The list listens to its own scrolling so it can see when the last row is reached.
		super.setOnScrollListener(this);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so pushing the finger back up past the start never gives a negative
		// height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		// While a refresh runs, the header stays open at mHeaderHeight; otherwise it closes.
		setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null)
				mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets the starting position when an event arrives before any DOWN has been seen.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top, and only once the header is open or the finger moves down; an
			// upward move on a closed header is plain scrolling.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: with OFFSET_RADIO 1.8, a 90 px finger move adds 50 px to the header.
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing)
					mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Example: at density 2, mHeaderHeight is 120 px, so a release at 121 px or more
				// starts a refresh, and resetHeaderHeight then holds the header at 120.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// a scroll that comes to rest on the footer loads the next page
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so the last position is the footer
			// itself. startLoadMore still checks that loading is enabled.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Both callbacks come from touch, scroll or click handling. Until the caller calls stopRefresh
	 * or stopLoadMore, further pulls or loads of that kind are ignored.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
