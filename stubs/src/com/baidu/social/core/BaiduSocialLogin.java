// Stand-in for the Baidu Social SDK's sign-in: signs in at once with a token made from the
// media type and this device's id.
package com.baidu.social.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class BaiduSocialLogin {
    private final Context context;
    private final Set<String> valid = new HashSet<String>();

    public BaiduSocialLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public void cleanAllAccessToken() {
        valid.clear();
    }

    public boolean isAccessTokenValid(String mediaType) {
        return valid.contains(mediaType);
    }

    /**
     * Unlike the real SDK, which shows an authorization screen from the activity, this stub
     * ignores the activity and signs in at once without user input.
     */
    public void authorize(Activity activity, String mediaType, BaiduSocialListener listener) {
        signIn(mediaType, listener);
    }

    public void getUserInfoWithShareType(Activity activity, String mediaType, BaiduSocialListener listener) {
        signIn(mediaType, listener);
    }

    private void signIn(String mediaType, final BaiduSocialListener listener) {
        valid.add(mediaType);
        final String json = "{\"access_token\":" + JSONObject.quote(mediaType + "-" + deviceId())
                + ",\"media_type\":" + JSONObject.quote(mediaType) + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApiComplete(json);
            }
        });
    }

    private String deviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("social_stand_in", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
