// Stand-in for the Baidu Cloud Push SDK's PushManager: binds locally by broadcasting the
// bind result to the app's own push receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /**
     * Unlike the real SDK, no push server is contacted and loginType is ignored; user and channel
     * ids are one locally stored random id.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).commit();
        }
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("appid", apiKey != null ? apiKey : "local");
        intent.putExtra("user_id", id);
        intent.putExtra("channel_id", id);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    public static void enableLbs(Context context) {
    }
}
