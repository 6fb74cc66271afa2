/*
 * Refreshes the domestic list and then counts down the shared latch, so PendingCallbackRunner can
 * tell this load has finished.
 */
package com.elnofen.tong.logic;

import java.util.concurrent.CountDownLatch;

final class DomesticLoadThread extends Thread {
    final ExpressManager manager;
    final CountDownLatch latch;

    DomesticLoadThread(ExpressManager mgr, CountDownLatch l) {
        this.manager = mgr;
        this.latch = l;
    }

    @Override
    public final void run() {
        super.run();
        this.manager.requestDomesticList();
        this.latch.countDown();
    }
}
