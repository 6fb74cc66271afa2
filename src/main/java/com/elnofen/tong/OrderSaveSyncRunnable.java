/*
 * Saves an order created by OrderSyncThread, which now carries its server order_id, through
 * OrderManager on the UI thread.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class OrderSaveSyncRunnable implements Runnable {
    final OrderSyncThread thread;

    OrderSaveSyncRunnable(OrderSyncThread ordersyncthread) {
        thread = ordersyncthread;
    }

    public final void run() {
        OrderManager.getInstance().updateOrder(thread.order);
    }
}
