/*
 * Waits for the three list loads to count down the latch, then posts each queued callback to the
 * main looper, removing it from the manager's queue, and clears loading so a later whenReady
 * starts a fresh load.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.base.App;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

final class PendingCallbackRunner extends Thread {
    final ExpressManager manager;
    final CountDownLatch latch;

    PendingCallbackRunner(ExpressManager mgr, CountDownLatch l) {
        this.manager = mgr;
        this.latch = l;
    }

    @Override
    public final void run() {
        super.run();

        try {
            // An interrupt ends the wait early, so callbacks may be posted before the loads
            // finish.
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Iterator iter = this.manager.pendingCallbacks.iterator();
        Handler handler = new Handler(App.getInstance().getMainLooper());
        while (iter.hasNext()) {
            Runnable callback = (Runnable) iter.next();
            handler.post(callback);
            iter.remove();
        }
        this.manager.loading = false;
    }
}
