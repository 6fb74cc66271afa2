/*
 * Re-queries one express number under the order's existing order_id, with no step that creates an
 * order. Whatever the result code, it saves the SubExpress through OrderManager, clears its
 * refreshing flag and posts a list refresh. parseExpress work is posted only when a successful
 * response parsed to an array.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;

import org.json.JSONArray;

final class QueryExpressThread extends Thread {
	final AddOrderPullActivity activity;
	final String exid;
	final String exnum;
	final SubExpress express;

	QueryExpressThread(final AddOrderPullActivity activity, String exid,
			String exnum, SubExpress sel) {
		super();
		this.activity = activity;
		this.exid = exid;
		this.exnum = exnum;
		this.express = sel;
	}

	public final void run() {
		super.run();
		ApiResult localApiResult = OrderApi.queryExnum(
				this.activity.mOrder.order_id, this.exid, this.exnum);
		JSONArray localJSONArray = null;
		if (localApiResult.code == 0) {
			localJSONArray = this.express.parseResponse(localApiResult);
		}
		// Runs on this background thread even after a failed query, unlike
		// HandleQueryResultRunnable, which saves only on code 0.
		OrderManager.getInstance().updateSubExpress(this.express);
		this.express.isRefreshing = false;
		this.activity.runOnUiThread(this.activity.notifyListAdapter());
		if (localJSONArray != null) {
			this.activity.runOnUiThread(this.activity.parseExpress(
					this.express, localJSONArray));
		}
	}
}
