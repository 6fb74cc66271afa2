/*
 * Deletes an order on the server off the UI thread. It then posts a DeleteResultRunnable with the
 * outcome, so the list and storage changes happen on the UI thread.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

final class DeleteOrderThread extends Thread {
    final Order order;
    final TabOrderActivity activity;

    DeleteOrderThread(TabOrderActivity taborderactivity, Order order) {
        activity = taborderactivity;
        this.order = order;
    }

    public final void run() {
        super.run();
        boolean success = OrderApi.deleteOrder(order.order_id);
        activity.runOnUiThread(new DeleteResultRunnable(this, success));
    }
}
