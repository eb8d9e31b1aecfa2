/*
 * Shows and pages through the comments of one news item, and lets the user post a comment or like
 * one. Pages are fetched with act "7" using offset rNum and size pNum. Each page is appended to
 * commentlist, which backs a CommentListAdapter. Posting uses act "8" and liking uses act "10".
 * Replies are routed by request id through onFinish and onFail: "testTask" for the list,
 * "postTask" for a new comment and "postagree" for a like. A layout listener records whether the
 * keyboard is up, so that sending a comment can hide it. Both posting and liking open
 * WeiXinLoginActivity instead when no "utid" is stored.
 */
package cn.com.ixvorix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.Bean.CommenData;
import cn.com.ixvorix.Bean.CommenRoot;
import cn.com.ixvorix.adapter.CommentListAdapter;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.ui.activity.view.dialog.NormalDialog;
import cn.com.ixvorix.ui.dialog.ImProgressDialog;
import cn.com.ixvorix.ui.widget.CustomTitle;
import cn.com.ixvorix.utils.DeviceUtil;
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.Utils;
import cn.com.ixvorix.utils.XListViewUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 *
 */
public class CommentActivity extends BaseActivity implements QHttpClient.RequestHandler{
	/**
	 * Shown by requestComments only if it is not already showing, and dismissed in both onFinish
	 * and onFail.
	 */
	private ImProgressDialog  loadingdialog;
	private CustomTitle _customTitle;
	XListView lv_comment_list;
	private Gson gson;
	/**
	 * Set to null by a refresh or after a new comment. The first non-empty page then becomes this
	 * list, and later pages are appended with addAll. The adapter is constructed with this list.
	 */
	List<CommenData> commentlist;
	private CommentListAdapter mCommentListAdapter;
	public NormalDialog dialog;
	private EditText et_ju_edit_text;
	private TextView send;
	/**
	 * rNum is the offset of the next page and pNum is the page size. Load-more adds 10 and
	 * refresh resets it to 0, so after two load-mores it is 20.
	 */
	int rNum = 0;
	int pNum = 10;
	/**
	 * Written by MyOnGlobalLayoutListener on each layout pass, and reset by the send button after
	 * it hides the keyboard.
	 */
	private boolean comment_edit_show = false;
	private String news_id;
	private String pagetype;
	/**
	 * Count passed in by the caller, used as the base for the stored count when nothing is stored
	 * yet.
	 */
	private String commentcount;
	private View mMain;
	private MyOnGlobalLayoutListener myOnGlobalLayoutListener;
	// Tracks whether the soft keyboard is currently shown
	public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// The height hidden below the visible frame counts as the keyboard. For example, a
			// root of 1920 with a visible frame from 0 to 1100 gives 820, which is over 100, so
			// the keyboard is shown. A frame ending at 1850 gives 70, so it is not.
			Rect r = new Rect();
			mMain.getWindowVisibleDisplayFrame(r);
			int screenHeight = mMain.getRootView().getHeight();
			int heightDifference = screenHeight - (r.bottom - r.top);
			if (heightDifference > 100) {
				comment_edit_show = true;
			} else {
				comment_edit_show = false;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new NormalDialog(this);
		gson = new Gson();
		loadingdialog = new ImProgressDialog.Builder(this).create();
		if(getIntent()!=null){
			news_id = getIntent().getStringExtra("news_id");
			pagetype = getIntent().getStringExtra("pagetype");
			commentcount = getIntent().getStringExtra("commentcount");
		}
		LayoutInflater inflater = LayoutInflater
				.from(CommentActivity.this);
		// Inflating with vg_underLayer as root attaches the layout there, so later lookups of the
		// title, edit box and list find these views.
		mMain = inflater.inflate(R.layout.activity_common,
				vg_underLayer);
		myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();
		mMain.getViewTreeObserver().addOnGlobalLayoutListener(
				myOnGlobalLayoutListener);
		setViews();
		requestComments();
	}

	/**
	 * Both paging values are sent as strings. user_id is added only when one is stored, while
	 * ut_id always comes from the device.
	 */
	private void requestComments() {
		if(loadingdialog!=null&&!loadingdialog.isShowing())
			loadingdialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "7");
		map.put("news_id", news_id);
		map.put("pNum", pNum+"");
		map.put("rNum", rNum+"");
		map.put("ut_id", DeviceUtil.getDeviceUuid(CommentActivity.this));
		if(!StringUtils.isEmpty(SPHelper.getValue(this, "user_id")))
			map.put("user_id", SPHelper.getValue(this, "user_id"));
		NetTask.executeRequestByPost(this, "testTask", map, this);
	}

	private void setViews() {
		_customTitle = (CustomTitle) vg_underLayer
				.findViewById(R.id.customtitle);
		_customTitle.setTitleValue("评论列表");
		_customTitle.showLeftButton();
		_customTitle.getLeft_btn().setImageResource(
				R.drawable.common_top_back_selector);
		_customTitle.getTitleImage().setVisibility(View.INVISIBLE);
		_customTitle.getLeft_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		et_ju_edit_text = (EditText) findViewById(R.id.et_comment);
		send = (TextView) findViewById(R.id.tv_comment);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The login check looks at "utid", while the requests themselves send the stored
				// "user_id".
				if(StringUtils.isEmpty(SPHelper.getValue(CommentActivity.this, "utid"))){
					Intent intent = new Intent();
					intent.setClass(CommentActivity.this, WeiXinLoginActivity.class);
					startActivity(intent);
				}else{
					String comment = et_ju_edit_text.getText().toString();
					if(!StringUtils.isEmpty(comment)){
						postComment(comment);
						// The keyboard is hidden only while the layout listener reports it as
						// shown; the box is cleared once the comment is sent.
						if (comment_edit_show) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.hideSoftInputFromWindow(getWindow()
										.getDecorView().getWindowToken(), 0);
								comment_edit_show = false;
							}
						}
						et_ju_edit_text.setText("");
					}else{
						Utils.showToast(CommentActivity.this, "评论内容不能为空");
					}
				}
			}
		});

		lv_comment_list = (XListView) findViewById(R.id.information_lv_new_list);
		// Starts enabled, and onFinish re-decides it after each page from that page's size.
		lv_comment_list.setPullLoadEnable(true);
		lv_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		lv_comment_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Dropping both the list and the adapter makes onFinish build a fresh adapter from
				// page 0 instead of appending to the old rows.
				rNum = 0;
				commentlist = null;
				mCommentListAdapter = null;
				requestComments();
			}

			@Override
			public void onLoadMore() {
				// The offset moves forward before the request is sent. onFinish moves it back if
				// the page comes back empty while no rows were held, onFail if the request fails.
				rNum = rNum + pNum;
				requestComments();
			}
		});
	}

	/**
	 * The reply arrives as "postTask", and onFinish then reloads the list and bumps the stored
	 * count.
	 */
	private void postComment(String comment) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "8");
		map.put("news_id", news_id);
		map.put("user_id", SPHelper.getValue(this, "user_id"));
		map.put("ut_id",DeviceUtil.getDeviceUuid(this));
		map.put("comment", comment);
		NetTask.executeRequestByPost(this, "postTask", map, this);
	}
	/**
	 * The "postagree" reply has no branch in onFinish apart from onLoadEnd. On failure only the
	 * toast is shown, and the like already drawn in the row stays.
	 */
	private void postCommentAgree(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "10");
		map.put("comment_id", id);
		map.put("user_id", SPHelper.getValue(this, "user_id"));
		map.put("ut_id",DeviceUtil.getDeviceUuid(this));
		NetTask.executeRequestByPost(this, "postagree", map, this);
	}


	@Override
	public void onClick(View view) {
	}

	@Override
	public void onFail(QResponse response, String reqId) {
		if(loadingdialog!=null&&loadingdialog.isShowing()){
			loadingdialog.dismiss();
		}
		// Nothing loaded: roll the offset back, so the next load-more asks for the same page
		if(reqId.equals("testTask")){
			rNum = rNum - pNum;
		}
		showToast("网络请求失败");
		XListViewUtils.onLoadEnd(lv_comment_list);
	}

	@Override
	public void onFinish(QResult result, String reqId) {
		L.debug("nettask", result.getBody());
		if(loadingdialog!=null&&loadingdialog.isShowing()){
			loadingdialog.dismiss();
		}
		if(reqId.equals("testTask")){
			if(result.getData()!=null){
				CommenRoot commenRoot = gson.fromJson(result.getBody(), CommenRoot.class);
				// A full page of pNum (10) rows means more may follow. A page of 7 rows, or null
				// data, turns pull-up loading off.
				if(commenRoot.getData()!=null&&commenRoot.getData().size()>=pNum)
					lv_comment_list.setPullLoadEnable(true);
				else
					lv_comment_list.setPullLoadEnable(false);
				// Null data leaves the list, the adapter and the offset untouched.
				if(commenRoot.getData()==null){
					XListViewUtils.onLoadEnd(lv_comment_list);
					return;
				}
				
				// A page is appended only when rows are already held. For example, 10 held rows
				// plus a load-more page of 4 at rNum 10 gives 14 rows.
				if (commentlist != null && commentlist.size() > 0&&commenRoot.getData()!=null) {
					commentlist.addAll(commenRoot.getData());
				} else {
					commentlist =  commenRoot.getData();
					// Nothing loaded: roll the offset back
					if(commentlist==null||(commentlist!=null&&commentlist.size()==0)){
						rNum = rNum - pNum;
					}
				}
				// Once the adapter exists, a notify is enough to show the appended rows, and the
				// like listener stays the one set below.
				if (mCommentListAdapter != null) {
					mCommentListAdapter.notifyDataSetChanged();
				} else {
					mCommentListAdapter = new CommentListAdapter(
							this, commentlist);
					lv_comment_list.setAdapter(mCommentListAdapter);
					mCommentListAdapter.setOnAgreeClickListener(new CommentListAdapter.OnAgreeClickListener() {
						
						@Override
						public void onClick(String agreecount,TextView countText,String is_agree,ImageView dianzhan,String id) {
							if(StringUtils.isEmpty(SPHelper.getValue(CommentActivity.this, "utid"))){
								Intent intent = new Intent();
								intent.setClass(CommentActivity.this, WeiXinLoginActivity.class);
								startActivity(intent);
							}else{
								// A like is sent only when the row is not already liked ("0"). The
								// icon and count change at once without waiting for the reply, so
								// "5" is shown as "6".
								if(is_agree.equals("0")){
									postCommentAgree(id);
									dianzhan.setImageResource(R.drawable.xinyuan_dianzhan);
									countText.setText(""+(Integer.parseInt(agreecount)+1));
								}
							}
						}
					});
				}
			}
		}else if(reqId.equals("postTask")){
			showToast("评论成功");
			// After a new comment the list is reloaded from offset 0, the same way a
			// pull-to-refresh does it.
			rNum = 0;
			commentlist = null;
			mCommentListAdapter = null;
			requestComments();
			// The count is stored under pagetype + news_id + "comment_count", for example
			// "news12comment_count". A stored "3" becomes "4". With nothing stored, the caller's
			// commentcount plus one is saved.
			String storedCount = SPHelper.getValue(this, pagetype+news_id+"comment_count");
			if(!StringUtils.isEmpty(storedCount))
				SPHelper.putValue(this, pagetype+news_id+"comment_count", ""+(Integer.parseInt(storedCount)+1));
			else
				SPHelper.putValue(this, pagetype+news_id+"comment_count", ""+(Integer.parseInt(commentcount)+1));
		}
		// Ends the list's loading state for every request id. The null-data path returns earlier
		// and ends it at its own call.
		XListViewUtils.onLoadEnd(lv_comment_list);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
