/*
 * In-app browser for the URL in the "APP_URL" extra. onCreate sets up a WebView with JavaScript
 * on, hidden zoom controls, a toolbar of back, forward, refresh and home buttons, and a download
 * listener. It then loads the URL directly, except on device products in
 * getIsDownloadHtmlRequired, where onStart fetches the page through PageLoader on a background
 * thread while showing the progress bar. The client, listener and runnable classes are all built
 * with this activity and work through its package-private fields, such as webview, progress and
 * the loading flags. The back key walks the WebView history before it finishes the screen.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haitao.tong.R;
import com.elnofen.tong.utils.DrawableUtils;

import java.util.ArrayList;

/**
 * 浏览器类
 * 
 */
public class BrowserActivity extends BaseActivity implements OnTouchListener {

    WebView webview;
    ProgressBar progress;
    TextView progresstitle;
    RelativeLayout progresslayout;
    boolean isQauthRequired = false;
    /**
     * Set once in onCreate from the device product; when true, content comes through PageLoader
     * instead of loadUrl.
     */
    boolean isDownLoadHtmlRequired = false;
    private String strUrl = null;
    String currentUrl = null;
    String qauth = null;

    boolean isLoadingContent = false;
    boolean isRequireLoadingContentOnPageStarted = false;

    private WebViewClient webviewClient = new BrowserWebViewClient(this);
    private WebChromeClient chromeClient = new BrowserChromeClient(this);
    private Context context;

    ImageView back;
    LinearLayout btnLayout;
    ImageView forward;
    ImageView home;
    LayoutInflater inflater;
    ImageView refresh;

    private View.OnClickListener browserButtonOnClick = new BrowserToolbarClickListener(this);
    private DownloadListener downloadlistener = new BrowserDownloadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = this;
        // Runs before super.onCreate; getExtras returns null for an intent with no extras, so the
        // next line needs the intent to carry at least APP_URL.
        Bundle deliver = this.getIntent().getExtras();
        deliver.putBoolean("IsBack", true);
        super.onCreate(savedInstanceState);
        strUrl = deliver.getString("APP_URL");
        currentUrl = strUrl;
        // Decided before anything loads, because both the direct load below and onStart branch on
        // it.
        isDownLoadHtmlRequired = getIsDownloadHtmlRequired();
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.activity_browser);

        progresslayout = (RelativeLayout) findViewById(R.id.progresslayout);
        progress = (ProgressBar) findViewById(R.id.webProgressBar);
        progress.setProgressDrawable(DrawableUtils.tintDrawable(getResources().getDrawable(R.drawable.progressbar), false,
                null));
        progresstitle = (TextView) findViewById(R.id.progress_title);

        webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(webviewClient);
        webview.setWebChromeClient(chromeClient);

        webview.setOnTouchListener(this);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        View zoomView = null;
        // The zoom controls are added to the layout but kept invisible, and onTouch hides their
        // touchable children as well.
        zoomView = webview.getZoomControls();
        FrameLayout webviewLayout = (FrameLayout) findViewById(R.id.FrameLayout01);
        webviewLayout.addView(zoomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        zoomView.setVisibility(View.INVISIBLE);

        // The connectivity check runs only in direct-load mode; when offline it shows the toast,
        // but loadUrl below is still called.
        if (!isQauthRequired && !isDownLoadHtmlRequired) {
            ConnectivityManager cm;

            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || info.getState() == NetworkInfo.State.DISCONNECTED
                    || info.getState() == NetworkInfo.State.DISCONNECTING) {
                toastAndHideBar("网络无连接");
            }
        }

        // 设置webview代理服务器用户名和密码
        webview.setHttpAuthUsernamePassword(Proxy.getDefaultHost(), "", "", "");

        // 设置焦点
        webview.requestFocus();
        webview.setFocusableInTouchMode(true);
        // 设置下载监听器
        webview.setDownloadListener(downloadlistener);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(browserButtonOnClick);
        // Back and forward start disabled because a new WebView has no history yet.
        back.setEnabled(false);
        forward = (ImageView) findViewById(R.id.forward);
        forward.setOnClickListener(browserButtonOnClick);
        forward.setEnabled(false);
        refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(browserButtonOnClick);
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(browserButtonOnClick);

        // In download mode nothing is loaded here; onStart calls loadData instead.
        if (!isDownLoadHtmlRequired) {
            webview.loadUrl(strUrl);
        }
        setTitle(" 应用");
    }

    @Override
    protected void onStart() {
        // 启用平台通知, on every start, since onStop disables them
        WebView.enablePlatformNotifications();
        // onStart runs after onCreate and again each time the screen returns from being stopped,
        // so download mode fetches the page again every time.
        if (isQauthRequired || isDownLoadHtmlRequired) {
            loadData();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with enablePlatformNotifications in onStart.
        WebView.disablePlatformNotifications();
        super.onStop();
    }

    final void loadData() {

        if (!isQauthRequired) {
            if (!isDownLoadHtmlRequired) {
                webview.loadUrl(strUrl);
            } else {
                loadingContentToWebview(strUrl, null, webview);
            }
        }

    }

    final void loadingContentToWebview(String url, String qauth, WebView view) {
        // The bar is shown at 10 before the thread starts, so the user gets feedback while
        // PageLoader fetches the page off the main thread.
        progresslayout.setVisibility(View.VISIBLE);
        progress.setProgress(10);
        new Thread(new PageLoader(this, url, qauth, view)).start();
    }

    void toastAndHideBar(String msg) {
        // Posted with runOnUiThread so this can also be called from the PageLoader thread.
        this.runOnUiThread(new ToastRunnable(this, msg));
    }

    private Bundle getBundleForQauth() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    final String getBrowserQua() {
        String qua = "ADRQB12_GA/120031&AMTT_3/010031&ADR&203014&HTCHero&0&3006&V3";

        return qua;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        @SuppressWarnings("deprecation")
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        display.getWidth();
        display.getHeight();

    }

    @Override
    public void onDestroy() {
        // Passing true also clears the cache's disk files; webview is nulled after destroy, and
        // onTouch checks for that.
        webview.clearCache(true);
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Example: with history, back goes one page back and sets
        // isRequireLoadingContentOnPageStarted; with none, the screen finishes. Both back cases
        // return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            isRequireLoadingContentOnPageStarted = true;
            return result;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return result;

        } else {
            result = super.onKeyDown(keyCode, event);
            return result;
        }
    }

    private void showOptionDialog() {

        // Skips the dialog when the activity is already finishing, since a window can't be
        // attached to a closing activity.
        if (!isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("特权获取失败")
                    .setMessage("由于网络原因获取一键特权失败,是否重试?")
                    .setPositiveButton("重试", new RetryLoadDialogListener(this))

                    .setNegativeButton("继续", new ConfirmReloadDialogListener(this)).show();
        }
    }

    private boolean getIsDownloadHtmlRequired() {
        String[] targetDeviceName = {
                "GT-I6500U" };
        for (String deviceName : targetDeviceName) {
            // Exact match against Build.PRODUCT; adding a product name to the array switches that
            // device to download mode.
            if (Build.PRODUCT.equals(deviceName)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch, child views are stripped from the WebView and focus is taken back before
        // the event is dispatched, so the page keeps keyboard input.
        webview.removeAllViewsInLayout();
        if (!webview.hasFocus()) {
            webview.requestFocus();
            webview.requestFocusFromTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
    
     @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (webview != null) {
            // 隐藏缩放控件中可触摸的子控件
            ArrayList<View> touchables = webview.getZoomControls().getTouchables();
            int childSize = 0;
            if (touchables != null) {
                childSize = touchables.size();
            }
            if (childSize == 1) {
                touchables.get(0).setVisibility(View.INVISIBLE);
            }
            if (childSize >= 3) {
                for (int index = 2; index <= childSize - 1; index++) {
                    touchables.get(index).setVisibility(View.INVISIBLE);
                }
            }
        }
        // Returning false lets the WebView still handle the touch itself.
        return false;
    }


}
