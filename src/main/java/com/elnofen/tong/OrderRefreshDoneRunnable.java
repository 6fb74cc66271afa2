/*
 * Final UI-thread step of OrderCreateThread. It clears the order's isRefresh flag and redraws the
 * order list.
 */
package com.elnofen.tong;

final class OrderRefreshDoneRunnable implements Runnable {
    final OrderCreateThread thread;

    OrderRefreshDoneRunnable(OrderCreateThread ordercreatethread) {
        thread = ordercreatethread;
    }

    public final void run() {
        thread.order.isRefresh = false;
        thread.activity.mOrderAdapter.notifyDataSetChanged();
    }
}
