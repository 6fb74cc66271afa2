package com.elnofen.tong;

import android.os.Handler;
import android.os.Message;

/**
 * Polling loop: every message requests the unread count and schedules the next one.
 */
final class UnreadPollHandler extends Handler {
    final MainTabActivity activity;

    UnreadPollHandler(MainTabActivity activity) {
        this.activity = activity;
    }

    final public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.requestUnreadNumber();
        this.activity.sendDelayedMessage();
    }
}
