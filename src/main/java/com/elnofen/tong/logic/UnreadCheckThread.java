/*
 * Asks the server how many goods are newer than a given max id and posts the count to the main
 * thread through UnreadCountCallback, or UnreadFailCallback after a JSON error; with no callback
 * nothing is posted.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

import org.json.JSONException;
import org.json.JSONObject;

final class UnreadCheckThread extends Thread {
    final GoodsManager manager;
    final int maxId;
    final ResultCallback callback;

    UnreadCheckThread(GoodsManager manager, int maxId, ResultCallback cb) {
        this.manager = manager;
        this.maxId = maxId;
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();

        JSONObject params = new JSONObject();
        // Stays 0 when the result is null or has a nonzero code, so those cases report zero unread
        // rather than a failure.
        int unreadCount = 0;

        try {
            params.put("maxid", this.maxId);
            ApiResult result = ApiClient.request("goods.unread.check", params);

            if (result != null && result.code == 0) {
                // A missing or non-integer count throws JSONException, which routes to the failure
                // callback, and that also reports 0.
                unreadCount = result.data.getInt("count");
            }

            if (this.callback != null) {
                Handler handler = new Handler(App.getInstance()
                        .getMainLooper());
                handler.post(new UnreadCountCallback(this, unreadCount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                Handler handler = new Handler(App.getInstance()
                        .getMainLooper());
                handler.post(new UnreadFailCallback(this));
            }
        }
    }
}
