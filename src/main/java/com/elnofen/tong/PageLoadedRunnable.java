/*
 * Runs on the UI thread after PageLoader reads a page. Unless the activity is finishing, it loads
 * the text with the page URL as base, fills the bar and clears the loading flag.
 */
package com.elnofen.tong;

final class PageLoadedRunnable implements Runnable
{
  PageLoadedRunnable(  PageLoader pageloader)
  {
    loader = pageloader;
  }
  public final void run()
  {
    if(!loader.activity.isFinishing() && loader.content != null && loader.content.toString() != null)
    {
      loader.webView.loadDataWithBaseURL(loader.url, loader.content.toString(), null, "utf-8", loader.url);
      loader.activity.progress.setProgress(100);
      loader.activity.isLoadingContent = false;
    }
  }
  final PageLoader loader;
}
