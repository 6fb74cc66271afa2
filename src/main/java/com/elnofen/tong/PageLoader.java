/*
 * Fetches a page on a background thread and hands the text to the UI thread. run reads the whole
 * response into content, then posts PageLoadedRunnable, which reads this loader's url, content and
 * webView. activity.isLoadingContent guards the work: it is set here and cleared by the runnable
 * on success or by each catch on failure.
 */
package com.elnofen.tong;

import android.webkit.WebView;

import com.elnofen.tong.utils.ApnProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

// Downloads the page with the Q-UA / Q-AUTH headers and hands the content to the web view.
final class PageLoader implements Runnable
{
  PageLoader(  BrowserActivity browseractivity,  String url,  String authToken,  WebView webview)
  {
    activity = browseractivity;
    this.url = url;
    this.authToken = authToken;
    webView = webview;
  }
  public final void run()
  {
    // Skipping while the flag is set keeps two fetches from overlapping.
    if(!activity.isLoadingContent)
    {
      InputStream inputstream = null;
      BufferedReader bufferedreader = null;
      try
      {
        activity.isLoadingContent = true;
        URL url1 = new URL(url);
        HttpURLConnection httpurlconnection = ApnProxy.openConnection(url1);
        // Q-UA is always sent, while Q-AUTH is added only when a token was given.
        httpurlconnection.addRequestProperty("Q-UA", activity.getBrowserQua());
        if(authToken != null)
            httpurlconnection.addRequestProperty("Q-AUTH", authToken);

        // Connecting may take up to 20 seconds, and each read may wait up to 16.
        httpurlconnection.setConnectTimeout(20000);
        httpurlconnection.setReadTimeout(16000);

        // The bar moves to 20 before connecting, 40 once the stream opens and 90 after reading;
        // PageLoadedRunnable then sets 100.
        activity.progress.setProgress(20);
        inputstream = httpurlconnection.getInputStream();
        activity.progress.setProgress(40);
        // Bytes are decoded as UTF-8 whatever charset the server declares, through a
        // 40000-character buffer.
        bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "utf8"), 40000);
        content = new StringBuilder();
        String line = bufferedreader.readLine();
        // Line breaks are kept when lines are joined.
        for(; line != null; line = bufferedreader.readLine())
            content.append(line).append('\n');

        activity.progress.setProgress(90);
        // The web view must only be touched on the UI thread, hence the hand-off.
        activity.runOnUiThread(new PageLoadedRunnable(this));
      }
      catch(MalformedURLException malformedurlexception)
      {
        // Each failure shows a fixed message through toastAndHideBar and clears isLoadingContent
        // so later loads are not blocked; timeouts and unknown hosts share one message.
        activity.toastAndHideBar("\u76EE\u6807\u9875\u9762url\u683C\u5F0F\u9519\u8BEF");
        malformedurlexception.printStackTrace();
        activity.isLoadingContent = false;
      }
      catch(SocketTimeoutException sockettimeoutexception)
      {
        sockettimeoutexception.printStackTrace();
        activity.toastAndHideBar("\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6,\u8BF7\u91CD\u8BD5");
        activity.isLoadingContent = false;
      }
      catch(UnknownHostException unknownhostexception)
      {
        unknownhostexception.printStackTrace();
        activity.toastAndHideBar("\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6,\u8BF7\u91CD\u8BD5");
        activity.isLoadingContent = false;
      }
      catch(IOException ioexception)
      {
        activity.toastAndHideBar("\u8BFB\u53D6\u7F51\u9875\u6570\u636E\u8FC7\u7A0B\u4E2D\u53D1\u751F\u9519\u8BEF,\u8BF7\u91CD\u8BD5");
        ioexception.printStackTrace();
        activity.isLoadingContent = false;
      }
      catch(NullPointerException nullpointerexception)
      {
        nullpointerexception.printStackTrace();
        activity.toastAndHideBar("\u7F51\u7EDC\u65E0\u8FDE\u63A5");
        activity.isLoadingContent = false;
      }
      catch(Exception exception1)
      {
        exception1.printStackTrace();
        activity.toastAndHideBar("\u7F51\u7EDC\u8FDE\u63A5\u8D85\u65F6\uFF0C\u8BF7\u91CD\u8BD5\u3002");
        activity.isLoadingContent = false;
      }
      finally
      {
        try
        {
          // The reader is closed before the raw stream, and a failure while closing is only
          // logged.
          if(bufferedreader != null)
              bufferedreader.close();
          if(inputstream != null)
              inputstream.close();
        }
        catch(IOException ioexception1)
        {
          ioexception1.printStackTrace();
        }
      }
    }
  }
  final BrowserActivity activity;
  final String url;
  final String authToken;
  final WebView webView;
  /**
   * Stays null until a fetch reaches the reading step, and is read later by PageLoadedRunnable.
   */
  StringBuilder content;
}
