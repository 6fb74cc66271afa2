package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Same as OrderCreateThread but without a completion latch for the caller.
 */
final class OrderSyncThread extends Thread {
    final CountDownLatch awaitLatch;
    final ArrayList firstExpresses;
    final boolean forceUpdate;
    final Order order;
    final ArrayList secondExpresses;
    final ArrayList thirdExpresses;
    final ArrayList fourthExpresses;
    final TabOrderActivity activity;

    OrderSyncThread(TabOrderActivity taborderactivity, Order order1, CountDownLatch countdownlatch, ArrayList arraylist, boolean flag, ArrayList arraylist1, ArrayList arraylist2, ArrayList arraylist3) {
        activity = taborderactivity;
        order = order1;
        awaitLatch = countdownlatch;
        firstExpresses = arraylist;
        forceUpdate = flag;
        secondExpresses = arraylist1;
        thirdExpresses = arraylist2;
        fourthExpresses = arraylist3;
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
                    activity.runOnUiThread(new OrderSaveSyncRunnable(this));
                } else {
                    order.isCreated = 0;
                }
            }
            // awaitLatch must count every express in the four lists, because each query thread
            // counts down once per item.
            if (order.isCreated == 1) {
                activity.refreshSubExpress(order, awaitLatch, firstExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, secondExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, thirdExpresses, forceUpdate);
                activity.refreshSubExpress(order, awaitLatch, fourthExpresses, forceUpdate);
                awaitLatch.await();
            }
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        activity.runOnUiThread(new OrderSyncDoneRunnable(this));
    }
}
