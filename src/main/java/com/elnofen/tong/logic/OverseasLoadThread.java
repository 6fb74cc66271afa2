/*
 * Refreshes the overseas list, then counts down the shared latch as one of the three loads
 * PendingCallbackRunner waits for.
 */
package com.elnofen.tong.logic;

import java.util.concurrent.CountDownLatch;

final class OverseasLoadThread extends Thread {
    final ExpressManager manager;
    final CountDownLatch latch;

    OverseasLoadThread(ExpressManager mgr, CountDownLatch l) {
        this.manager = mgr;
        this.latch = l;
    }

    @Override
    public final void run() {
        super.run();
        this.manager.requestOverseasList();
        this.latch.countDown();
    }
}
