package com.elnofen.tong;

final class PullRefreshRunnable implements Runnable {
    final AddOrderPullActivity activity;

    PullRefreshRunnable(AddOrderPullActivity addorderpullactivity) {
        activity = addorderpullactivity;
    }

    /**
     * Focuses the order name field and shows the soft keyboard.
     */
    public final void run() {
        activity.showInput();
    }
}
