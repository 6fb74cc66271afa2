/*
 * Final UI-thread step of OrderSyncThread. It clears the order's isRefresh flag and redraws the
 * list.
 */
package com.elnofen.tong;

final class OrderSyncDoneRunnable implements Runnable {
    final OrderSyncThread thread;

    OrderSyncDoneRunnable(OrderSyncThread ordersyncthread) {
        thread = ordersyncthread;
    }

    public final void run() {
        thread.order.isRefresh = false;
        thread.activity.mOrderAdapter.notifyDataSetChanged();
    }
}
