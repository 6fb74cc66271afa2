package com.elnofen.tong;

/**
 * Requests the unread count once; run it on the thread the activity expects.
 */
final class UnreadRefreshRunnable implements Runnable {
    final MainTabActivity activity;

    UnreadRefreshRunnable(MainTabActivity activity) {
        this.activity = activity;
    }

    final public void run() {
        this.activity.requestUnreadNumber();
    }
}
