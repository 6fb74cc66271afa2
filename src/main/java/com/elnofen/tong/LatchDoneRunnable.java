/*
 * Runs once LatchWaitThread's latch opens. It ends the list's refresh state and redraws the
 * adapter.
 */
package com.elnofen.tong;

final class LatchDoneRunnable implements Runnable {
    final LatchWaitThread thread;

    LatchDoneRunnable(LatchWaitThread latchwaitthread) {
        thread = latchwaitthread;
    }

    public final void run() {
        thread.activity.mOrderListView.onRefreshComplete();
        thread.activity.mOrderAdapter.notifyDataSetChanged();
    }
}
