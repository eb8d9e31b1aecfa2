/*
 * Title bar view that inflates its own layout into itself and exposes the title text, a title
 * image, left and right image buttons and a left text label. Both constructors store the context
 * and call init, so the child views are looked up before any getter or setter can run. Callers
 * then either reach the child views through the getters or use the setters to change text, colour,
 * icons, visibility and click listeners.
 */
package cn.com.ixvorix.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvorix.R;

public class CustomTitle extends RelativeLayout {
	private ImageView left_btn;
	private ImageView iv_title;
	private TextView  left_btn_text;
	private ImageView right_btn;
	private TextView title;
	private Context mContext;
	private LayoutInflater mInflater;

	public CustomTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Inflating with this as the root attaches the layout's views directly to this layout, which
	 * is why the findViewById calls can run right after it.
	 */
	private void init() {
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.custom_title, this);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		title = (TextView) findViewById(R.id.tv_title);
		left_btn_text=(TextView)findViewById(R.id.tv_leftbtntext);
		iv_title=(ImageView) findViewById(R.id.iv_title);
		right_btn = (ImageView) findViewById(R.id.right_btn);
	}
	public ImageView getTitleImage()
	{
		return iv_title;
	}
	
	public TextView getTitle() {
		return title;
	}

	public ImageView getLeft_btn() {
		return left_btn;
	}
	public TextView  getLeft_text_btn() {
		return left_btn_text;
	}
	public void showLeftButtonText()
	{
		left_btn_text.setVisibility(View.VISIBLE);
	}
	
	
	public ImageView getRight_btn() {
		return right_btn;
	}

	public void setTitleValue(String value) {
		title.setText(value);
	}

	public void setTitleValue(int resId) {
		title.setText(resId);
	}

	/**
	 * Takes a colour resource id, not a colour value, and resolves it through the stored context's
	 * resources.
	 */
	public void setTitleColor(int resId) {
		title.setTextColor(mContext.getResources().getColor(resId));
	}

	public void setLeftButtonBgDrawable(Drawable drawable) {
		left_btn.setImageDrawable(drawable);
	}

	public void setRightButtonBgDrawable(Drawable drawable) {
		right_btn.setImageDrawable(drawable);
	}

	public void showLeftButton() {
		left_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, so the title does not shift when the
	 * button is hidden.
	 */
	public void hiddenLeftButton() {
		left_btn.setVisibility(View.INVISIBLE);
	}

	public void setLeftButtonClick(OnClickListener leftClick) {
		left_btn.setOnClickListener(leftClick);
	}

	public void showRightButton() {
		right_btn.setVisibility(View.VISIBLE);
	}

	public void hiddenRightButton() {
		right_btn.setVisibility(View.INVISIBLE);
	}

	public void setRightButtonClick(OnClickListener rightClick) {
		right_btn.setOnClickListener(rightClick);
	}
}
