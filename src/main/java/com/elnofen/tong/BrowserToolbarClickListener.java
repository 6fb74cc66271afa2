/*
 * Drives the browser toolbar: back and forward step through web view history, refresh reloads the
 * page, and home closes the activity.
 */
package com.elnofen.tong;

import android.view.View;

final class BrowserToolbarClickListener implements View.OnClickListener
{
  BrowserToolbarClickListener(BrowserActivity browseractivity)
  {
    activity = browseractivity;
  }
  public final void onClick(View view)
  {
    if(view == activity.back)
    {
      if(activity.webview.canGoBack())
      {
        activity.webview.goBack();
        // The flag makes the next onPageStarted fetch the page through loadingContentToWebview
        // when a self-loading mode is on.
        activity.isRequireLoadingContentOnPageStarted = true;
      }
    } else
    if(view == activity.forward)
    {
      activity.webview.goForward();
      activity.isRequireLoadingContentOnPageStarted = true;
    } else
    if(view == activity.refresh)
    {
      // In the self-loading modes the current URL is fetched again with the stored qauth value
      // instead of calling reload.
      if(activity.isQauthRequired || activity.isDownLoadHtmlRequired)
      {
        activity.loadingContentToWebview(activity.currentUrl, activity.qauth, activity.webview);
      } else
      {
        activity.webview.reload();
        activity.isRequireLoadingContentOnPageStarted = true;
      }
    } else
    if(view == activity.home)
    {
      activity.finish();
      return;
    }
  }
  final BrowserActivity activity;
}
