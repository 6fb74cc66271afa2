package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.TokenChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads access_token from the response and checks it as a "baidusns" login.
 */
final class BaiduTokenLoginRunnable implements Runnable {
    final BaiduLoginListener listener;
    final String json;

    BaiduTokenLoginRunnable(BaiduLoginListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    final public void run() {
        try {
            String token = new JSONObject(this.json).getString("access_token");
            TokenChecker.checkToken(token, "baidusns", this.listener.activity);
            this.listener.activity.showSuperProgress();
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing token or malformed JSON ends the login attempt with a failure toast.
            Toast.makeText(this.listener.activity, "登录失败", Toast.LENGTH_SHORT).show();
            this.listener.activity.dismissProgress();
        }
    }
}
