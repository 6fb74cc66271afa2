/*
 * Queries the server for each shipment of one order on a background thread. A zero result code
 * posts ExpressUpdateRunnable and any other code posts ExpressUpdateFailRunnable. When
 * skipDelivered is set, shipments with status 1 are skipped. The latch is counted down once per
 * shipment, whether queried or skipped.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

final class ExpressQueryThread extends Thread {
    final CountDownLatch latch;
    final Order order;
    final boolean skipDelivered;
    final ArrayList expresses;
    final TabOrderActivity activity;

    ExpressQueryThread(TabOrderActivity taborderactivity, ArrayList expresses, boolean skipDelivered, Order order, CountDownLatch latch) {
        activity = taborderactivity;
        this.expresses = expresses;
        this.skipDelivered = skipDelivered;
        this.order = order;
        this.latch = latch;
    }

    public final void run() {
        super.run();
        Iterator iterator = expresses.iterator();
        while (iterator.hasNext()) {
            SubExpress subexpress = (SubExpress)iterator.next();
            if (subexpress.status != 1 || !skipDelivered) {
                ApiResult apiresult = OrderApi.queryExnum(order.order_id, subexpress.exid, subexpress.exnum);
                if (apiresult.code == 0)
                    activity.runOnUiThread(new ExpressUpdateRunnable(this, subexpress, apiresult));
                else
                    activity.runOnUiThread(new ExpressUpdateFailRunnable(this, subexpress));
            }
            // This sits outside the skip test so skipped shipments still count. For example, 3
            // shipments with one skipped still make 3 counts.
            latch.countDown();
        }
    }
}
