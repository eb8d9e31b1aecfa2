/*
 * Shows a web page named by the launching intent in a WebView under a custom title bar, with an
 * agree button, a comment counter and a comment box below it and a share action in the title.
 * onCreate reads the intent extras first, then initView wires the views and handlers, init loads
 * the page and setListener binds the title buttons; the handlers rely on the fields set in that
 * order. Agree and comment counts are cached in SPHelper under keys built from pagetype + news_id,
 * and both posts go through NetTask with this activity as the RequestHandler, whose onFinish and
 * onFail tell them apart by request id. Most handlers first close an open share popup of the
 * inherited shareSDK and do nothing more in that case.
 */
package cn.com.ixvorix.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvorix.R;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.ui.widget.CustomTitle;
import cn.com.ixvorix.utils.Bimp;
import cn.com.ixvorix.utils.DeviceUtil;
import cn.com.ixvorix.utils.FileSizeUtil;
import cn.com.ixvorix.utils.L;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.utils.Utils;

import com.cosmosxy.xshare.platform.ShareListener;
import com.cosmosxy.xshare.platform.XShareParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ADActivity extends BaseActivity implements QHttpClient.RequestHandler {
	private RelativeLayout rl_ad_h5;
	private WebView wv_ad_h5;
	private CustomTitle _customTitle;
	private int skipCounter = 3000;
	// -------------评论
	private ImageView news_isagree, comment;
	private TextView news_agree_count, comment_count, send;
	private String news_id, isagree, greecount, commentcount, news_title,
			news_url, pagetype, news_pic_url, news_desc;
	private LinearLayout ju_edit_text;
	private EditText et_ju_edit_text;
	
		/**
		 * Kept in a field so the same listener instance stays registered on mMain's view tree.
		 */
		private MyOnGlobalLayoutListener myOnGlobalLayoutListener;
		/**
		 * Set by the layout listener while the soft keyboard is open; the send handler reads it to
		 * decide whether to hide the keyboard.
		 */
		private boolean comment_edit_show = false;
		/**
		 * The inflated activity_h5 content, used by the layout listener to measure the visible
		 * window frame.
		 */
		private View mMain;
	/**
	 * Runs on every layout pass and infers whether the soft keyboard is open, closing the share
	 * popup when it appears.
	 */
	public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			mMain.getWindowVisibleDisplayFrame(r);

			int screenHeight = mMain.getRootView().getHeight();

			// r.bottom is the position above soft keypad or device button.
			// if keypad is shown, the r.bottom is smaller than that before.
			int keypadHeight = screenHeight - (r.bottom - r.top);

			// Example: root height 1920 and frame top 60, bottom 1920 give 60, so the 100 px
			// threshold counts only the status bar and no keyboard; frame top 60, bottom 1150
			// gives 830, so the keyboard is open.
			if (keypadHeight > 100) {
				comment_edit_show = true;
				if (shareSDK != null && shareSDK.shareSvc != null
						&& shareSDK.shareSvc.pw_share != null
						&& shareSDK.shareSvc.pw_share.isShowing()) {
					shareSDK.closePopWindow();
				}
			} else {
				comment_edit_show = false;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated into the base layout's vg_underLayer, so both vg_underLayer.findViewById and
		// the activity's findViewById find these views.
		mMain = layoutInflater.inflate(R.layout.activity_h5, vg_underLayer);
		myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();
		mMain.getViewTreeObserver().addOnGlobalLayoutListener(
				myOnGlobalLayoutListener);
		
		// Extras are read only when news_url is present; otherwise every field stays null.
		// Appending "" turns a missing extra into the text "null", not null.
		if (getIntent() != null && getIntent().getStringExtra("news_url") != null) {
			news_url = getIntent().getStringExtra("news_url") + "";
			news_title = getIntent().getStringExtra("news_title") + "";
			news_id = getIntent().getStringExtra("news_id") + "";
			isagree = getIntent().getStringExtra("isagree") + "";
			greecount = getIntent().getStringExtra("greecount") + "";
			commentcount = getIntent().getStringExtra("commentcount") + "";
			pagetype = getIntent().getStringExtra("pagetype") + "";
			news_pic_url = getIntent().getStringExtra("news_pic_url") + "";
			news_desc = getIntent().getStringExtra("news_desc") + "";
		}
		initView();
		init();
		setListener();
	}

	private void initView() {
		rl_ad_h5 = (RelativeLayout) vg_underLayer
				.findViewById(R.id.rl_ad_h5);
		wv_ad_h5 = (WebView) vg_underLayer.findViewById(R.id.wv_ad_h5);
		// Returns false so the WebView still handles the touch for scrolling and links after the
		// popup is closed.
		wv_ad_h5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (shareSDK != null && shareSDK.shareSvc != null
						&& shareSDK.shareSvc.pw_share != null
						&& shareSDK.shareSvc.pw_share.isShowing()) {
					shareSDK.closePopWindow();
				}
				return false;
			}
		});
		_customTitle = (CustomTitle) vg_underLayer
				.findViewById(R.id.customTitle_app_setting_h5);
		// The layout's default title stays when no title was passed.
		if (!StringUtils.isEmpty(news_title))
			_customTitle.setTitleValue(news_title);
		_customTitle.showLeftButton();
		_customTitle.getLeft_btn().setImageResource(R.drawable.close);
		_customTitle.showRightButton();
		_customTitle.getRight_btn().setImageResource(R.drawable.weixin_share);
		_customTitle.getTitleImage().setVisibility(View.INVISIBLE);
		
		// -------------------------------评论
				
				comment = (ImageView) findViewById(R.id.iv_ju_comment);
				// The stored count wins over the intent's greecount, so an earlier agree keeps its
				// raised count; with pagetype "ad" and news_id "42" the key is
				// "ad42news_agree_count".
				news_agree_count = (TextView) findViewById(R.id.tv_ju_news_agree_count);
				if (!StringUtils.isEmpty(SPHelper.getValue(ADActivity.this,
						pagetype + news_id + "news_agree_count")))
					news_agree_count.setText((SPHelper.getValue(ADActivity.this,
							pagetype + news_id + "news_agree_count")));
				else
					news_agree_count.setText(greecount + "");
				// Same preference as the agree count: stored comment count first, then the
				// intent's commentcount.
				comment_count = (TextView) findViewById(R.id.tv_ju_comment_count);
				if (!StringUtils.isEmpty(SPHelper.getValue(ADActivity.this,
						pagetype + news_id + "comment_count")))
					comment_count.setText((SPHelper.getValue(ADActivity.this,
							pagetype + news_id + "comment_count")));
				else
					comment_count.setText(commentcount + "");

				news_isagree = (ImageView) findViewById(R.id.iv_ju_news_isagree);
				// The agree icon is lit if the stored flag or the intent's isagree is "1".
				// Otherwise the layout's default image stays. isagree is null when the intent
				// had no news_url.
				if (!StringUtils.isEmpty(SPHelper.getValue(ADActivity.this,
						pagetype + news_id + "isagree"))
						&& SPHelper.getValue(ADActivity.this,
								pagetype + news_id + "isagree").equals("1")) {
					news_isagree.setImageResource(R.drawable.iv_ju_good_background);
				} else if ("1".equals(isagree)) {
					news_isagree
							.setImageResource(R.drawable.iv_ju_good_background);
				}
				news_isagree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without a stored utid the user is sent to the login screen instead of
						// agreeing.
						if (StringUtils.isEmpty(SPHelper.getValue(
								ADActivity.this, "utid"))) {
							Intent intent = new Intent();
							intent.setClass(ADActivity.this,
									WeiXinLoginActivity.class);
							startActivity(intent);
						} else {
							if (shareSDK != null && shareSDK.shareSvc != null
									&& shareSDK.shareSvc.pw_share != null
									&& shareSDK.shareSvc.pw_share.isShowing()) {
								shareSDK.closePopWindow();
							} else {
								// Agrees once: the intent's isagree must be "0" and no agree may
								// be stored for this item yet. The shown and stored count is
								// greecount + 1, e.g. "12" becomes "13".
								if ("0".equals(isagree) && !"1".equals(SPHelper.getValue(
										ADActivity.this, pagetype + news_id + "isagree"))) {
									// The post is sent without waiting for its result; the icon,
									// count and stored flag change at once.
									postNewsAgree();
									news_isagree
											.setImageResource(R.drawable.iv_ju_good_background);
									// greecount must be a decimal integer string for
									// Integer.parseInt.
									news_agree_count.setText((Integer
											.parseInt(greecount) + 1)
											+ "");
									SPHelper.putValue(
											ADActivity.this,
											pagetype + news_id
													+ "news_agree_count",
											(Integer.parseInt(greecount) + 1)
													+ "");
									// The stored "1" blocks further agrees on this item, even
									// after the screen is reopened.
									SPHelper.putValue(ADActivity.this,
											pagetype + news_id + "isagree", "1");
								}
							}
						}
					}
}

						);
						// 评论编辑框
						ju_edit_text = (LinearLayout) findViewById(R.id.ll_ju_edit_text);
						// Without a news_id there is nothing to comment on or share, so the
						// comment bar and share button are hidden.
						if (StringUtils.isEmpty(news_id)) {
							ju_edit_text.setVisibility(View.GONE);
							_customTitle.hiddenRightButton();
						}
						et_ju_edit_text = (EditText) findViewById(R.id.et_ju_edit_text);
						et_ju_edit_text.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (shareSDK != null && shareSDK.shareSvc != null
										&& shareSDK.shareSvc.pw_share != null
										&& shareSDK.shareSvc.pw_share.isShowing()) {
									shareSDK.closePopWindow();
								}
							}
						});
						comment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (shareSDK != null && shareSDK.shareSvc != null
										&& shareSDK.shareSvc.pw_share != null
										&& shareSDK.shareSvc.pw_share.isShowing()) {
									shareSDK.closePopWindow();
								} else {
									// Passes the item's id, type and count so the comment list
									// opens for the same item; onResume rereads the stored count
									// on return.
									Intent intent = new Intent();
									intent.putExtra("news_id", news_id);
									intent.putExtra("pagetype", pagetype);
									intent.putExtra("commentcount", commentcount);
									intent.setClass(ADActivity.this,
											CommentActivity.class);
									startActivity(intent);
								}
							}
						});
						send = (TextView) findViewById(R.id.tv_ju_send);
						send.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (StringUtils.isEmpty(SPHelper.getValue(
										ADActivity.this, "utid"))) {
									Intent intent = new Intent();
									intent.setClass(ADActivity.this,
											WeiXinLoginActivity.class);
									startActivity(intent);
								} else {
									if (shareSDK != null && shareSDK.shareSvc != null
											&& shareSDK.shareSvc.pw_share != null
											&& shareSDK.shareSvc.pw_share.isShowing()) {
										shareSDK.closePopWindow();
									} else {
										// The comment count is not changed here; it goes up only
										// when onFinish reports the post succeeded.
										String content = et_ju_edit_text.getText()
												.toString();
										if (!StringUtils.isEmpty(content)) {
											postComment(content);
											// The keyboard is hidden only when the layout listener
											// saw it open; the flag is reset so later sends skip
											// this.
											if (comment_edit_show) {
												InputMethodManager imm = (InputMethodManager) ADActivity.this
														.getSystemService(INPUT_METHOD_SERVICE);
												if (imm != null) {
													imm.hideSoftInputFromWindow(
															ADActivity.this
																	.getWindow()
																	.getDecorView()
																	.getWindowToken(),
															0);
													comment_edit_show = false;
												}
											}
											// The box is cleared straight after posting, before
											// the result is known.
											et_ju_edit_text.setText("");
										} else {
											Utils.showToast(ADActivity.this, "评论内容不能为空");
										}
									}
								}
							}
						});

		// -------------------------------评论结束
		
	}

	@Override
	protected void onPause() {
		// Restarts the page load each time the activity pauses, for example when the login or
		// comment screen opens.
		wv_ad_h5.reload();
		super.onPause();
	}
	
	/**
	 * Agree request, act "10"; its id "postTask" is ignored by both onFinish and onFail.
	 */
	private void postNewsAgree() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "10");
		map.put("news_id", news_id);
		map.put("user_id",  SPHelper.getValue(ADActivity.this, "user_id"));
		map.put("ut_id", DeviceUtil.getDeviceUuid(this));
		NetTask.executeRequestByPost(this, "postTask", map, this);
	}

	/**
	 * Comment request, act "8"; onFinish and onFail match its id "testTask".
	 */
	private void postComment(String comment) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "8");
		map.put("news_id", news_id);
		map.put("user_id", SPHelper.getValue(ADActivity.this, "user_id"));
		map.put("ut_id", DeviceUtil.getDeviceUuid(this));
		map.put("comment", comment);
		NetTask.executeRequestByPost(this, "testTask", map, this);
	}

	@Override
	public void onFinish(QResult result, String reqId) {
		// The new count is the stored count plus one, or commentcount plus one if nothing is
		// stored; e.g. stored "5" shows "6", and "6" is then stored for later screens.
		if (reqId.equals("testTask")) {
			if (!StringUtils.isEmpty(SPHelper.getValue(ADActivity.this,
					pagetype + news_id + "comment_count")))
				comment_count
						.setText((Integer
								.parseInt(SPHelper.getValue(ADActivity.this,
										pagetype + news_id + "comment_count")) + 1)
								+ "");
			else
				comment_count.setText((Integer.parseInt(commentcount) + 1) + "");
			showToast("评论成功");
			SPHelper.putValue(ADActivity.this, pagetype + news_id
					+ "comment_count", comment_count.getText().toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate and on return from CommentActivity, showing the stored
		// comment count when one exists; the intent's count stays otherwise.
		if (!StringUtils.isEmpty(SPHelper.getValue(ADActivity.this,
				pagetype + news_id + "comment_count")))
			comment_count
					.setText(Integer.parseInt(SPHelper.getValue(
							ADActivity.this, pagetype + news_id
									+ "comment_count"))
							+ "");
	}

	/**
	 * A failed comment shows 评论失败, since the comment box has already been cleared. A failed
	 * agree changes nothing.
	 */
	@Override
	public void onFail(QResponse response, String reqId) {
		if (reqId.equals("testTask"))
			showToast("评论失败");
	}

	private void init() 
	{
		// news_url is null only when the intent had no news_url; the page area then stays as the
		// layout set it and nothing loads.
		if (news_url != null) {
			rl_ad_h5.setVisibility(View.VISIBLE);
			// Every link is loaded inside this WebView instead of being handed to another app.
			wv_ad_h5.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			wv_ad_h5.getSettings().setJavaScriptEnabled(true);
			wv_ad_h5.getSettings().setDefaultTextEncodingName("utf-8");
			setChromeClient(wv_ad_h5);
			wv_ad_h5.loadUrl(news_url);
		}
	}

	private void setListener() {
		_customTitle.getLeft_btn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (shareSDK != null && shareSDK.shareSvc != null
								&& shareSDK.shareSvc.pw_share != null
								&& shareSDK.shareSvc.pw_share.isShowing()) {
							shareSDK.closePopWindow();
						} else {
							closeActivity();
						}
					}
				});
		_customTitle.getRight_btn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (shareSDK != null && shareSDK.shareSvc != null
								&& shareSDK.shareSvc.pw_share != null
								&& shareSDK.shareSvc.pw_share.isShowing()) {
							shareSDK.closePopWindow();
						} else {
							ADActivity.this.shareWeiXin();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; with the share popup open it only closes the popup
		// and returns without calling the superclass, so the screen stays.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_ad_h5.canGoBack()) {
			if (shareSDK != null && shareSDK.shareSvc != null
					&& shareSDK.shareSvc.pw_share != null
					&& shareSDK.shareSvc.pw_share.isShowing()) {
				shareSDK.closePopWindow();
				return false;
			}
			wv_ad_h5.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置Chrome
	 * 
	 * @param _webView
	 */
	private void setChromeClient(WebView _webView) {
		// onJsAlert only defers to the default; installing a WebChromeClient at all is what lets
		// the page's JavaScript alert dialogs show.
		_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	public void shareWeiXin() {
		// The image loads asynchronously and sharing starts only in onLoadingComplete; failure or
		// cancellation does nothing.
		ImageLoader.getInstance().loadImage(news_pic_url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							XShareParam param = new XShareParam();
							param.setTitle(news_title);
							param.setText(news_desc);
							param.setShareUrl(news_url);
							Bitmap bm = null;
							try {
								// 文件压缩前
								File fileBefore = StringUtils.saveFile(loadedImage,
										"temp0.jpg");
								long bytesBefore = FileSizeUtil.getFileSize(fileBefore);
								double kbBefore = FileSizeUtil
										.FormetFileSize(bytesBefore, 2);
								L.debug("sharesdk", "压缩前文件大小：" + kbBefore);

								bm = Bimp.revitionImageSize(loadedImage);
								// 文件压缩后
								File fileAfter = StringUtils.saveFile(bm,
										"temp1.jpg");
								long bytesAfter = FileSizeUtil.getFileSize(fileAfter);
								double kbAfter = FileSizeUtil.FormetFileSize(bytesAfter,
										2);
								L.debug("sharesdk", "压缩后文件大小：" + kbAfter);

							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							param.setImage(bm);
							// The path given is the picture's source URI, not either saved temp
							// file.
							param.setImagePath(imageUri);
							L.debug("weixin", "getTitle=" + param.getTitle());
							L.debug("weixin", "getText=" + param.getText());
							L.debug("weixin",
									"getShareUrl=" + param.getShareUrl());
							L.debug("weixin", "getImagePath=" + param.getImage());
							// ctx is this activity, set in BaseActivity; the listener only logs
							// the outcome.
							shareSDK.show(ctx, param, new ShareListener() {
								@Override
								public void onCancel(int platform) {
									L.debug("weixin", "show cancel= " + platform);
								}

								@Override
								public void onComplete(int platform) {
									L.debug("weixin", "show complete= "
											+ platform);
								}

								@Override
								public void onError(int platform, Throwable t) {
									L.debug("weixin", "show error= " + platform
											+ "error = " + t.getMessage());
								}
							});
						} else {
							showToast("-----");
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}


}
