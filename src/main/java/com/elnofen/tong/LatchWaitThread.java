/*
 * Blocks a background thread until the shared latch reaches zero, then posts LatchDoneRunnable to
 * the UI thread.
 */
package com.elnofen.tong;

import java.util.concurrent.CountDownLatch;

final class LatchWaitThread extends Thread {
    final TabOrderActivity activity;
    final CountDownLatch latch;

    LatchWaitThread(TabOrderActivity taborderactivity, CountDownLatch countdownlatch) {
        activity = taborderactivity;
        latch = countdownlatch;
    }

    public final void run() {
        super.run();
        try {
            latch.await();
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        // This also runs after an interrupt, so the refresh indicator is still ended.
        activity.runOnUiThread(new LatchDoneRunnable(this));
    }
}
