package com.elnofen.tong;

/**
 * Runs checkUidAndWait off the UI thread, since the call may block.
 */
final class UidCheckThread extends Thread {
    final SplashActivity activity;

    UidCheckThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        this.activity.checkUidAndWait();
    }
}
