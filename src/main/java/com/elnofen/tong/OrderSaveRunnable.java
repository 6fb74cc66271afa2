/*
 * Saves a newly created order, which now holds its server order_id, through OrderManager on the UI
 * thread.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class OrderSaveRunnable implements Runnable {
    final OrderCreateThread task;

    OrderSaveRunnable(OrderCreateThread ordercreatethread) {
        task = ordercreatethread;
    }

    public final void run() {
        OrderManager.getInstance().updateOrder(task.order);
    }
}
