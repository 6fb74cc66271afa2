/*
 * Brings one order up to date on a background thread without a completion latch. An order not yet
 * on the server is created first and saved through OrderSaveSyncRunnable. Once the order is
 * created, its four shipment lists go to refreshSubExpress with one shared latch and the thread
 * waits on it. OrderSyncDoneRunnable then clears isRefresh.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class OrderSyncThread extends Thread {
    final CountDownLatch awaitLatch;
    final ArrayList firstExpresses;
    final boolean forceUpdate;
    final Order order;
    final ArrayList secondExpresses;
    final ArrayList thirdExpresses;
    final ArrayList fourthExpresses;
    final TabOrderActivity activity;

    OrderSyncThread(TabOrderActivity taborderactivity, Order order, CountDownLatch awaitLatch, ArrayList firstExpresses, boolean forceUpdate, ArrayList secondExpresses, ArrayList thirdExpresses, ArrayList fourthExpresses) {
        activity = taborderactivity;
        this.order = order;
        this.awaitLatch = awaitLatch;
        this.firstExpresses = firstExpresses;
        this.forceUpdate = forceUpdate;
        this.secondExpresses = secondExpresses;
        this.thirdExpresses = thirdExpresses;
        this.fourthExpresses = fourthExpresses;
    }

    public final void run() {
        super.run();
        try {
            // 0: not created, 2: creating, 1: created on the server
            if (order.isCreated == 0) {
                // A concurrent refresh that reads 2 skips both the create and the shipment
                // refresh. A failed create resets the value to 0, so a later refresh tries again.
                order.isCreated = 2;
                String orderId = OrderApi.createOrder(order.title);
                if (!TextUtils.isEmpty(orderId)) {
                    order.order_id = orderId;
                    order.isCreated = 1;
                    activity.runOnUiThread(new OrderSaveSyncRunnable(this));
                } else {
                    order.isCreated = 0;
                }
            }
            if (order.isCreated == 1) {
                activity.refreshSubExpress(order, awaitLatch, firstExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, secondExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, thirdExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, fourthExpresses, forceUpdate);
                // Blocks until the latch shared by the four refreshSubExpress calls reaches zero.
                // The caller sets the starting count.
                awaitLatch.await();
            }
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        // This also runs after a failed create or an interrupted wait, so isRefresh is still
        // cleared.
        activity.runOnUiThread(new OrderSyncDoneRunnable(this));
    }
}
