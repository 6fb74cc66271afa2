/*
 * Keeps the toolbar and progress layout in step with page loads. When either self-loading flag is
 * on, it sends navigation through loadingContentToWebview instead of the web view's own loader.
 */
package com.elnofen.tong;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient
{
  BrowserWebViewClient(  BrowserActivity browseractivity)
  {
    activity = browseractivity;
  }
  public final void onPageStarted(  WebView webview,  String url,  Bitmap bitmap)
  {
    // This fetch happens once per toolbar step: the flag is cleared right after, so only the first
    // page start following back, forward or reload triggers it.
    if((activity.isQauthRequired || activity.isDownLoadHtmlRequired) && activity.isRequireLoadingContentOnPageStarted)
    {
      activity.loadingContentToWebview(url, activity.qauth, webview);
      activity.isRequireLoadingContentOnPageStarted = false;
    }
    activity.progresslayout.setVisibility(View.VISIBLE);
  }
  public final void onPageFinished(  WebView webview,  String url)
  {
    super.onPageFinished(webview, url);
    activity.back.setEnabled(activity.webview.canGoBack());
    activity.forward.setEnabled(activity.webview.canGoForward());
    // The progress layout stays visible while a content fetch is still running.
    if(!activity.isLoadingContent)
      activity.progresslayout.setVisibility(View.INVISIBLE);
    // The finished URL is remembered so refresh can fetch it again.
    activity.currentUrl = url;
  }
  public final boolean shouldOverrideUrlLoading(  WebView webview,  String url)
  {
    if(activity.qauth != null && (activity.isQauthRequired || activity.isDownLoadHtmlRequired))
      activity.loadingContentToWebview(url, activity.qauth, webview);
    else
      webview.loadUrl(url);
    // Both branches load the URL themselves, so the web view is always told it was handled.
    return true;
  }
  final BrowserActivity activity;
}
