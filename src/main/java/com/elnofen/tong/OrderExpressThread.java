/*
 * Refreshes a single shipment of an order on a background thread. It queries the server with the
 * given exid and exnum and lets the SubExpress parse a zero-code response. It then clears the
 * isRefreshing flag and posts ExpressRefreshRunnable to save and redraw.
 */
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

    OrderExpressThread(TabOrderActivity taborderactivity, Order order, String exid, String exnum, SubExpress subexpress) {
        activity = taborderactivity;
        this.order = order;
        this.exid = exid;
        this.exnum = exnum;
        express = subexpress;
    }

    public final void run() {
        super.run();
        ApiResult apiresult = OrderApi.queryExnum(order.order_id, exid, exnum);
        JSONArray array;
        if (apiresult.code == 0)
            array = express.parseResponse(apiresult);
        else
            array = null;
        // The flag is cleared on failure too, so a failed query does not leave the shipment marked
        // as refreshing.
        express.isRefreshing = false;
        activity.runOnUiThread(new ExpressRefreshRunnable(this));
        if (array != null) {
            activity.runOnUiThread(activity.parseExpress(order, express, array));
        }
    }
}
