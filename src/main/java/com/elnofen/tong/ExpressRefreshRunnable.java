/*
 * Runs on the UI thread after a single shipment query. It saves the thread's SubExpress through
 * OrderManager and redraws the order list.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class ExpressRefreshRunnable implements Runnable {
    final OrderExpressThread thread;

    ExpressRefreshRunnable(OrderExpressThread orderexpressthread) {
        thread = orderexpressthread;
    }

    public final void run() {
        OrderManager.getInstance().updateSubExpress(thread.express);
        thread.activity.mOrderAdapter.notifyDataSetChanged();
    }
}
