/*
 * Intercepts a downward drag that starts with the list at its top and grows the header's top
 * padding by half the finger's travel. On release past a threshold it enters the refreshing state
 * and calls the listener. A refresh lasts until onRefreshComplete, and meanwhile touches go
 * straight to the list. onInterceptTouchEvent sets the shared mStartY and mPulling, and
 * onTouchEvent reads them and tracks mOffset.
 */
package com.elnofen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pull header (label and spinner) above one ListView. The list gets no header or footer rows, so
 * its positions stay the adapter's. A pull starts only when the list is at its top.
 */
public class PullToRefreshListView extends LinearLayout {

    private final LinearLayout mHeader;
    private final TextView mLabel;
    private final ProgressBar mSpinner;
    private final ListView mListView;
    private final int mThreshold;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private String mPullLabel = "下拉刷新";
    private boolean mPullEnabled = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mStartY;
    private int mOffset;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // The threshold is 60 dp in pixels. At density 2 it is 120 px of offset, which takes 240
        // px of finger travel because the offset is halved.
        mThreshold = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density);
        mSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeader.addView(mSpinner);
        mLabel = new TextView(context);
        mLabel.setPadding(pad, pad, pad, pad);
        mHeader.addView(mLabel);
        // The header stays hidden until a pull begins.
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mListView = new ListView(context);
        // Zero height with weight 1 lets the list fill whatever space the header leaves.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Returns the same list as getListView; there are two names for one view.
     */
    public ListView getRefreshableView() {
        return mListView;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setPullLabel(String label) {
        mPullLabel = label;
        // During a refresh the label keeps the refreshing text. The new label is stored and
        // appears on the next pull.
        if (!mRefreshing) {
            mLabel.setText(label);
        }
    }

    public void setPullEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    /**
     * Behaves exactly like setPullEnabled. Disabling during a refresh does not end it.
     */
    public void setRefreshEnabled(boolean enabled) {
        setPullEnabled(enabled);
    }

    /** Leaves the refreshing state and hides the header. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mPulling = false;
        mHeader.setVisibility(GONE);
    }

    private boolean isAtTop() {
        // An empty list counts as at top, so a pull works even with no rows.
        if (mListView.getChildCount() == 0) {
            return true;
        }
        // Besides showing position 0, the first row must not be scrolled partly above the list's
        // top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullEnabled || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = ev.getY();
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // The drag must exceed the touch slop downward before the pull is claimed. Resetting
            // mStartY there makes the offset start from zero instead of jumping by the slop.
            if (ev.getY() - mStartY > mTouchSlop && isAtTop()) {
                mStartY = ev.getY();
                mPulling = true;
            }
            break;
        }
        // Returning true takes the rest of the gesture from the list, which then receives
        // ACTION_CANCEL.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active pull, the event gets LinearLayout's normal handling.
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // The offset is half the drag and never negative. For example, 300 px down gives 150,
            // and moving back above the start gives 0, which hides the header.
            mOffset = (int) Math.max(0, (ev.getY() - mStartY) / 2);
            mLabel.setText(mOffset >= mThreshold ? "松开立即刷新" : mPullLabel);
            mSpinner.setVisibility(GONE);
            // Padding is capped at the threshold so the header stops growing, while mOffset keeps
            // the full value for the release check.
            mHeader.setPadding(0, Math.min(mOffset, mThreshold), 0, 0);
            mHeader.setVisibility(mOffset > 0 ? VISIBLE : GONE);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mPulling = false;
            mHeader.setPadding(0, 0, 0, 0);
            // Only ACTION_UP with enough offset starts a refresh, and a cancel just hides the
            // header. mPullEnabled is checked again because it may have been turned off during the
            // drag.
            if (ev.getAction() == MotionEvent.ACTION_UP && mOffset >= mThreshold && mPullEnabled) {
                // The header stays visible in this state, and onInterceptTouchEvent now returns
                // false until onRefreshComplete.
                mRefreshing = true;
                mLabel.setText("正在刷新...");
                mSpinner.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                mHeader.setVisibility(GONE);
            }
            // Cleared so the next gesture starts from zero offset.
            mOffset = 0;
            break;
        }
        return true;
    }
}
