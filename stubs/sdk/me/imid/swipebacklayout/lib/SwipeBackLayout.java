package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SwipeBackLayout library, written from this app's calls: it wraps an
 * activity's content. A drag that starts at the enabled left edge moves the content with the
 * finger; a release past the threshold finishes the activity, else the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final float THRESHOLD = 0.3f;

    private final int mEdgeSize;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private int mEdgeFlags;
    private Activity mActivity;
    private View mContent;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (mEdgeFlags & EDGE_LEFT) != 0
                && ev.getX() <= mEdgeSize) {
            mDragging = true;
            mOverThreshold = false;
            mDownX = ev.getX();
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch(EDGE_LEFT);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        float percent = Math.max(0, ev.getX() - mDownX) / getWidth();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            mContent.setTranslationX(percent * getWidth());
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(STATE_DRAGGING, percent);
            }
            if (!mOverThreshold && percent >= THRESHOLD) {
                mOverThreshold = true;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            // On a release past the threshold, this stub finishes the activity at once and leaves
            // the content where the finger let go. The library instead slides the content off the
            // edge and finishes only when it is fully out. The library also does this on a
            // rightward fling below the threshold, which this stub treats as a short drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && percent >= THRESHOLD) {
                mActivity.finish();
            } else {
                mContent.animate().translationX(0);
            }
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(STATE_IDLE, percent);
            }
            break;
        }
        return true;
    }

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
