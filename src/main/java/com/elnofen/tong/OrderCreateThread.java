package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Ensures the order exists on the server, queries its four express lists, waits for them, then
 * counts down doneLatch.
 */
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

    OrderCreateThread(TabOrderActivity taborderactivity, Order order1, CountDownLatch countdownlatch, ArrayList arraylist, boolean flag, ArrayList arraylist1, ArrayList arraylist2, ArrayList arraylist3, CountDownLatch countdownlatch1) {
        activity = taborderactivity;
        order = order1;
        awaitLatch = countdownlatch;
        firstList = arraylist;
        forceUpdate = flag;
        secondList = arraylist1;
        thirdList = arraylist2;
        fourthList = arraylist3;
        doneLatch = countdownlatch1;
    }

    public final void run() {
        super.run();
        try {
            // 0: not created, 2: creating, 1: created on the server
            if (order.isCreated == 0) {
                order.isCreated = 2;
                String s = order.title;
                s = OrderApi.createOrder(s);
                if (!TextUtils.isEmpty(s)) {
                    order.order_id = s;
                    order.isCreated = 1;
                    // The new server id is saved on the UI thread.
                    activity.runOnUiThread(new OrderSaveRunnable(this));
                } else {
                    order.isCreated = 0;
                }
            }
            // Reached only once created; if creation failed, no query runs and awaitLatch is not
            // awaited.
            if (order.isCreated == 1) {
                activity.refreshSubExpress(order, awaitLatch, firstList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, secondList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, thirdList, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, fourthList, forceUpdate);
                awaitLatch.await();
            }
            // Skipped on interrupt, so a thread waiting on doneLatch may never be released, but
            // the UI done step still posts.
            doneLatch.countDown();
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        activity.runOnUiThread(new OrderRefreshDoneRunnable(this));
    }
}
