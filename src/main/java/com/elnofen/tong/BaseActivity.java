/*
 * Base for the app's screens: it locks portrait orientation, reports resume and pause to
 * StatService, and manages two full-screen overlays. Both setContentView overrides add the layout
 * with addContentView instead of replacing the window content. As a result, the progress and
 * load-failed views, inflated lazily on first show, are stacked in the same frame on top of it.
 * goneHeader and setLoadingText only take effect if called before the matching overlay is first
 * shown, because they are read only while inflating.
 */
package com.elnofen.tong;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;

/**
 * 页面基类,定义了当访问网络时,页面的显示的规则等.
 * 
 */
public class BaseActivity extends Activity {
    /** 统一的handler */
    private static Handler sHandler;
    /**
     * Null until showSuperProgress first runs; isLoading and dismissProgress both allow for that.
     */
    private View mProgressView;
    private View mLoadFailedView;
    /**
     * Built with this activity; the load-failed view's reload button is wired to it.
     */
    private View.OnClickListener mOnClickListener = new ReloadClickListener(this);
    private String mLoadingText;
    /** 标记header是需隐藏 */
    private boolean mIsGoneHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用户在任何界面都不需要横屏的时候,可以设置这个属性.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Static, so the first BaseActivity to reach onCreate creates it on the main thread and
        // every later screen shares that same Handler.
        if (sHandler == null) {
            sHandler = new Handler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        // Paired with the StatService.onResume call, so each visible period of a screen is
        // reported as one session.
        StatService.onPause(this);
        super.onPause();
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
    }

    protected void initLoadFailedView() {
        mLoadFailedView = LayoutInflater.from(this).inflate(R.layout.view_network_load_failed, null);
        if(mIsGoneHeader){
            // The flag is read only at inflation, so calling goneHeader after the view exists has
            // no effect on it.
            mLoadFailedView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
        }
        mLoadFailedView.findViewById(R.id.reload).setOnClickListener(mOnClickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // addContentView stacks the overlay over the layout already added, filling the whole
        // content frame.
        addContentView(mLoadFailedView, params);
    }

    protected void initProgressView() {
        mProgressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        if(mIsGoneHeader){
            mProgressView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mLoadingText)) {
            ((TextView) mProgressView.findViewById(R.id.loading_text)).setText(mLoadingText);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addContentView(mProgressView, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's own layout params are dropped and
        // setContentView(View) applies MATCH_PARENT instead.
        View localView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(localView);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Each call adds another layer rather than replacing the old one, so calling
        // setContentView twice leaves both layouts in the window.
        addContentView(view, params);
    }

    public void goneHeader(boolean goneHeader) {
        mIsGoneHeader = goneHeader;
    }

    public void showSuperProgress() {
        if (mProgressView == null) {
            initProgressView();
        }
        // 显示到最上面
        mProgressView.bringToFront();
        // bringToFront puts the progress view over views added later too, such as the load-failed
        // view.
        mProgressView.setVisibility(View.VISIBLE);
    }

    private void randomSetProgressMessage() {

    }

    public void dismissProgress() {
        if (mProgressView != null) {
            // INVISIBLE, not GONE; isLoading relies on checking for VISIBLE.
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadFailedView() {
        if (mLoadFailedView == null) {
            initLoadFailedView();
        }
        // 显示到最上面
        mLoadFailedView.bringToFront();
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    public void dismisLoadFailedView() {
        if (mLoadFailedView != null) {
            mLoadFailedView.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 返回是否现在处于loadfail现实中...
     */
    public boolean isLoadFailed() {
        // False before the first showLoadFailedView call, since the view does not exist yet.
        return mLoadFailedView != null && mLoadFailedView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoading() {
        return mProgressView != null && mProgressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Subclasses that override this to reload data need to call super to hide the failed view.
     */
    public void onReload() {
        dismisLoadFailedView();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
