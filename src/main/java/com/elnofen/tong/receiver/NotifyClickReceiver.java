package com.elnofen.tong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnofen.tong.SplashActivity;

/**
 * A tap on an info notice ("haitao_notify_click_action") opens the app at the deals list.
 */
public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, SplashActivity.class);
        // Needed because a receiver context is not an activity. Without the flag startActivity
        // throws.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("forme_notify", true);
        context.startActivity(start);
    }
}
