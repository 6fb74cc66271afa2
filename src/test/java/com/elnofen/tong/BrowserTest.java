/*
 * Drives BrowserActivity with APP_URL pointing at pages on the local stub server, and checks four
 * things: link navigation, the back and home buttons, the fetched-page path chosen by product
 * name, and the no-network toast. Each test builds the activity through open(). Robolectric's
 * WebView shadow loads nothing itself, so the tests play its history and client callbacks by hand.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends AppTestBase {
    /**
     * Every page URL in these tests is this prefix plus a file name, so assertions compare whole
     * URLs.
     */
    private static final String PAGES = "http://127.0.0.1:18787/static/pages/";

    /** The page of APP_URL loads; a followed link enables back, back steps back, home closes. */
    @Test
    public void loadsFollowsGoesBackAndCloses() {
        BrowserActivity browser = open();
        ShadowWebView web = shadowOf(browser.webview);
        assertEquals(PAGES + "a.html", web.getLastLoadedUrl());
        // The shadow keeps no history of its own, so each page the test treats as shown is pushed
        // here; with only this one entry, back is expected to stay disabled.
        web.pushEntryToHistory(PAGES + "a.html");
        web.performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.back.isEnabled());
        // Calling the client's shouldOverrideUrlLoading directly stands for a tapped link; once
        // the main looper runs, the activity is expected to record it as currentUrl.
        web.getWebViewClient().shouldOverrideUrlLoading(browser.webview, PAGES + "b.html");
        web.pushEntryToHistory(PAGES + "b.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGES + "b.html", browser.currentUrl);
        assertTrue(browser.back.isEnabled());
        browser.back.performClick();
        // The shadow counts goBack calls, which shows the back button reached the WebView instead
        // of closing the activity.
        assertEquals(1, web.getGoBackInvocations());
        browser.home.performClick();
        assertTrue(browser.isFinishing());
    }

    /** On a device that fetches pages itself: the page keeps its line breaks. */
    @Test
    public void fetchedPageKeepsLineBreaks() {
        // With this product set, the activity fetches the page itself and hands it to
        // loadDataWithBaseURL, so that call is checked instead of loadUrl.
        ShadowBuild.setProduct("GT-I6500U");
        ShadowWebView web = shadowOf(open().webview);
        // The fetch finishes later than open() returns, so the test polls until
        // loadDataWithBaseURL has been called.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.startsWith("<!DOCTYPE html>\n<html>"));
    }

    /** Without a network the browser says 网络无连接. */
    @Test
    public void offlineSaysNoNetwork() {
        // A null active network reads as offline; it is set before open() so the activity sees it
        // when it starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
    }

    private static BrowserActivity open() {
        return Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("APP_URL", PAGES + "a.html")).setup().get();
    }
}
