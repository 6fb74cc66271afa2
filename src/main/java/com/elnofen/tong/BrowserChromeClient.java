/*
 * Forwards web view loading progress to the browser's bar, but leaves the bar alone while either
 * self-loading flag is set.
 */
package com.elnofen.tong;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient
{
  BrowserChromeClient(  BrowserActivity browseractivity)
  {
    activity = browseractivity;
  }
  public final void onProgressChanged(  WebView webview,  int i)
  {
    if(!activity.isQauthRequired && !activity.isDownLoadHtmlRequired)
      activity.progress.setProgress(i);
  }
  final BrowserActivity activity;
}
