/*
 * Turns a WebView download request into an ACTION_VIEW intent for the link, so another installed
 * app handles the file instead of the page.
 */
package com.elnofen.tong;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link from the page to whatever app can view it.
 */
final class BrowserDownloadListener implements DownloadListener {
    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Only the url is used; the user agent, disposition, mime type and length are ignored.
        // With no app able to open the link, ActivityNotFoundException is caught and nothing
        // happens.
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
