package com.elnofen.tong;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts feedback off the UI thread and hands the result back to the activity's UI thread.
 */
final class FeedbackSubmitThread extends Thread {
    final FeedbackActivity activity;
    final String content;
    final String contact;

    FeedbackSubmitThread(FeedbackActivity activity, String content, String contact) {
        this.activity = activity;
        this.content = content;
        this.contact = contact;
    }

    final public void run() {
        super.run();
        JSONObject params = new JSONObject();
        try {
            params.put("sContent", this.content);
            params.put("sContact", this.contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResult result = ApiClient.request("add.feedback", params);
        this.activity.runOnUiThread(new FeedbackResultRunnable(this, result));
    }
}
