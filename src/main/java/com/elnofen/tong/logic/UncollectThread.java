/*
 * Sends a request to uncollect one goods item by gid on a background thread and posts the outcome
 * to the caller-supplied handler, so the callback runs on that handler's looper, which need not be
 * the main one.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

final class UncollectThread extends Thread {
    final CollectManager manager;
    final int gid;
    final Handler handler;
    final ResultCallback callback;

    UncollectThread(CollectManager mgr, int id, Handler h, ResultCallback cb) {
        this.manager = mgr;
        this.gid = id;
        this.handler = h;
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();

        try {
            JSONObject params = new JSONObject();
            params.put("gid", this.gid);
            ApiResult apiResult = ApiClient.request("goods.uncollect", params);
            // A null callback is skipped by the posters.
            this.handler.post(new UncollectResultPoster(this, apiResult));
        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSONException the callback gets null instead of a result.
            this.handler.post(new UncollectFailPoster(this));
        }
    }
}
