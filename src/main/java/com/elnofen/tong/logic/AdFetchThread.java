/*
 * Requests an ad on a background thread and, when a callback was given, posts the result to the
 * main looper through AdFetchCallback so the callback runs on the UI thread.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

final class AdFetchThread extends Thread {
    final ResultCallback callback;

    AdFetchThread(ResultCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();
        try {
            ApiResult apiResult = ApiClient.request("get.ad", null);
            // Without a callback the fetched result is simply dropped.
            if (this.callback != null) {
                Handler handler = new Handler(App.getInstance()
                        .getMainLooper());
                handler.post(new AdFetchCallback(this, apiResult));
            }
        } catch (Exception e) {
        }
    }
}
