/*
 * Uploads a list of exnums under the key exnumslist on a background thread and, if a callback is
 * set, posts the response to the main looper so ExnumSaveCallback reports its code there.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExnumSaveThread extends Thread {
    final JSONArray exnums;
    final ResultCallback callback;

    ExnumSaveThread(JSONArray list, ResultCallback cb) {
        this.exnums = list;
        this.callback = cb;
    }

    @Override
    public final void run() {
        super.run();
        // Any exception from building the parameters, the request or the posting ends the thread
        // without calling back.
        try {
            JSONObject params = new JSONObject();
            params.put("exnumslist", this.exnums);
            ApiResult apiResult = ApiClient.request("save.exnum", params);
            if (this.callback != null) {
                Handler handler = new Handler(App.getInstance()
                        .getMainLooper());
                handler.post(new ExnumSaveCallback(this, apiResult));
            }
        } catch (Exception e) {
        }
    }
}
