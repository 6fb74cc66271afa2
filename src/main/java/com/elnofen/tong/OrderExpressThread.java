package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;

final class OrderExpressThread extends Thread {
    final String exnum;
    final String exid;
    final Order order;
    final SubExpress express;
    final TabOrderActivity activity;

    OrderExpressThread(TabOrderActivity taborderactivity, Order order1, String s, String s1, SubExpress subexpress) {
        activity = taborderactivity;
        order = order1;
        exid = s;
        exnum = s1;
        express = subexpress;
    }

    /**
     * Refreshes one express; isRefreshing is cleared whether the query worked or failed.
     */
    public final void run() {
        super.run();
        Object obj1 = order.order_id;
        String s = exid;
        String s1 = exnum;
        ApiResult apiresult = OrderApi.queryExnum(((String) (obj1)), s, s1);
        if (apiresult.code == 0)
            obj1 = express.parseResponse(apiresult);
        else
            obj1 = null;
        express.isRefreshing = false;
        // The save and redraw are posted before any parse runnable, so they run first on the UI
        // thread.
        activity.runOnUiThread(new ExpressRefreshRunnable(this));
        if (obj1 != null) {
            activity.runOnUiThread(activity.parseExpress(order, express, ((JSONArray) (obj1))));
        }
    }
}
