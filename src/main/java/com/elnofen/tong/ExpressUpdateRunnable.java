/*
 * Applies a successful shipment query on the UI thread. The SubExpress parses the response and is
 * saved through OrderManager. When parsing yields a JSON array, the Runnable from the activity's
 * parseExpress is posted to handle it.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;

import org.json.JSONArray;

final class ExpressUpdateRunnable implements Runnable {
    final SubExpress express;
    final ApiResult response;
    final ExpressQueryThread thread;

    ExpressUpdateRunnable(ExpressQueryThread expressquerythread, SubExpress subexpress, ApiResult apiresult) {
        thread = expressquerythread;
        express = subexpress;
        response = apiresult;
    }

    public final void run() {
        JSONArray array = express.parseResponse(response);
        OrderManager.getInstance().updateSubExpress(express);
        if (array != null) {
            thread.activity.runOnUiThread(thread.activity.parseExpress(thread.order, express, array));
        }
    }
}
