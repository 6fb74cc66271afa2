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
  public final void onPageStarted(  WebView webview,  String s,  Bitmap bitmap)
  {
    // Content is fetched manually only on the first start after a back, forward or reload, and
    // then the flag is cleared so the loaded data does not trigger another fetch.
    if((activity.isQauthRequired || activity.isDownLoadHtmlRequired) && activity.isRequireLoadingContentOnPageStarted)
    {
      activity.loadingContentToWebview(s, activity.qauth, webview);
      activity.isRequireLoadingContentOnPageStarted = false;
    }
    activity.progresslayout.setVisibility(View.VISIBLE);
  }
  public final void onPageFinished(  WebView webview,  String s)
  {
    super.onPageFinished(webview, s);
    activity.back.setEnabled(activity.webview.canGoBack());
    activity.forward.setEnabled(activity.webview.canGoForward());
    // The spinner stays visible while a manual download is still running.
    if(!activity.isLoadingContent)
      activity.progresslayout.setVisibility(View.INVISIBLE);
    activity.currentUrl = s;
  }
  public final boolean shouldOverrideUrlLoading(  WebView webview,  String s)
  {
    // Without a token, links load normally even when manual loading is required.
    if(activity.qauth != null && (activity.isQauthRequired || activity.isDownLoadHtmlRequired))
      activity.loadingContentToWebview(s, activity.qauth, webview);
    else
      webview.loadUrl(s);
    // Returning true means this client handled every navigation itself.
    return true;
  }
  final BrowserActivity activity;
}
