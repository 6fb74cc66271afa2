/*
 * Brings one order up to date on a background thread. An order not yet on the server is created
 * first and, on success, saved through OrderSaveRunnable. Once the order is created, its four
 * shipment lists go to the activity's refreshSubExpress with one shared latch, and the thread
 * waits on that latch before counting down doneLatch. OrderRefreshDoneRunnable then clears
 * isRefresh and redraws the list.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

final class OrderCreateThread extends Thread {
    final CountDownLatch awaitLatch;
    final CountDownLatch doneLatch;
    final ArrayList firstList;
    final boolean forceUpdate;
    final Order order;
    final ArrayList secondList;
    final ArrayList thirdList;
    final ArrayList fourthList;
    final TabOrderActivity activity;

    OrderCreateThread(TabOrderActivity taborderactivity, Order order, CountDownLatch awaitLatch, ArrayList firstList, boolean forceUpdate, ArrayList secondList, ArrayList thirdList, ArrayList fourthList, CountDownLatch doneLatch) {
        activity = taborderactivity;
        this.order = order;
        this.awaitLatch = awaitLatch;
        this.firstList = firstList;
        this.forceUpdate = forceUpdate;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.fourthList = fourthList;
        this.doneLatch = doneLatch;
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
                    activity.runOnUiThread(new OrderSaveRunnable(this));
                } else {
                    order.isCreated = 0;
                }
            }
            if (order.isCreated == 1) {
                // All four lists share awaitLatch, so the wait below covers the counts from every
                // list.
                activity.refreshSubExpress(order, awaitLatch, firstList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, secondList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, thirdList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, fourthList, forceUpdate);
                awaitLatch.await();
            }
            doneLatch.countDown();
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        // This also runs after a failed create or an interrupted wait, so isRefresh is still
        // cleared.
        activity.runOnUiThread(new OrderRefreshDoneRunnable(this));
    }
}
