package com.elnofen.tong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.haitao.tong.R;

/**
 * what == 1 means the uid is ready and the app proceeds; any other value shows a no-uid toast.
 */
final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    final public void handleMessage(Message msg) {
        Intent intent;
        if (msg.what == 1) {
            if (!this.activity.mFromeNotify) {
                intent = new Intent(this.activity, MainTabActivity.class);
            } else {
                // Launches from a notification go straight to the deals list and pass the flag on.
                intent = new Intent(this.activity, PreferentialListActivity.class);
                intent.putExtra("forme_notify", true);
            }
            this.activity.startActivity(intent);
        } else {
            Toast.makeText(this.activity, R.string.toast_no_uid, Toast.LENGTH_LONG)
                    .show();
        }
        // The splash screen is closed in every case.
        this.activity.finish();
    }
}
