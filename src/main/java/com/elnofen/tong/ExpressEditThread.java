/*
 * Edits a tracking number on a background thread as delete, then query. The old number is removed
 * from the server order, the order is created if it has no id, and the new number is queried.
 * Runnables posted with runOnUiThread from this thread run in posting order: saving on success,
 * applying the parsed tracking data, then the done step.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;

final class ExpressEditThread extends Thread {
	final AddOrderPullActivity activity;
	final SubExpress oldExpress;
	final SubExpress newExpress;
	
	ExpressEditThread(AddOrderPullActivity activity, SubExpress oldExpress, SubExpress newExpress) {
		this.activity = activity;
		this.oldExpress = oldExpress;
		this.newExpress = newExpress;
	}
	
	@Override
	public void run() {
		super.run();
		// Without an order id the old number was never on the server, so the deletion counts as
		// done.
		boolean deleted = true;
		if (!TextUtils.isEmpty(activity.mOrder.order_id)) {
			deleted = OrderApi.deleteExnum(activity.mOrder.order_id, oldExpress.exid, oldExpress.exnum);
		}
		
		if (!deleted) {
			activity.runOnUiThread(new ExpressEditFailRunnable(this));
		} else {
			String order_id = activity.mOrder.order_id;
			if (TextUtils.isEmpty(order_id)) {
				order_id = OrderApi.createOrder(activity.mOrder.title);
			}
			
			JSONArray jsonArray = null;
			boolean success = false;
			// An id that is empty or the literal text "null" counts as no order, so the query is
			// skipped and the done step reports failure.
			if (!TextUtils.isEmpty(order_id) && !TextUtils.equals(order_id, "null")) {
				activity.mOrder.order_id = order_id;
				ApiResult result = OrderApi.queryExnum(activity.mOrder.order_id, newExpress.exid, newExpress.exnum);
				// Only code 0 counts as success. Any other code leaves jsonArray null, so no parse
				// runnable is posted.
				if (result.code == 0) {
					jsonArray = newExpress.parseResponse(result);
					success = true;
					activity.runOnUiThread(new ExpressEditSuccessRunnable(this));
				}
			}
	
			if (jsonArray != null) {
				activity.runOnUiThread(activity.parseExpress(newExpress, jsonArray));
			}
			activity.runOnUiThread(new ExpressEditDoneRunnable(this, success));
		}
	}

}
