package com.elnofen.tong;

final class PullRefreshRunnable implements Runnable {
    final AddOrderPullActivity activity;

    PullRefreshRunnable(AddOrderPullActivity addorderpullactivity) {
        activity = addorderpullactivity;
    }

    /**
     * Runs the activity's pull refresh step through its accessor.
     */
    public final void run() {
        AddOrderPullActivity.access$000(activity);
    }
}
