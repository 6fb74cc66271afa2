/*
 * Creates the order on the server from a background thread, marks the shared order as created (1)
 * or not (0), keeps any returned id, and then posts OrderCreateDoneRunnable to the UI thread.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;

final class AddOrderCreateThread extends Thread {
	final AddOrderPullActivity activity;
	
	AddOrderCreateThread(AddOrderPullActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		String order_id = OrderApi.createOrder(activity.mOrder.title);
	
		if (TextUtils.isEmpty(order_id)) {
			activity.mOrder.isCreated = 0;
		} else {
			activity.mOrder.isCreated = 1;
			activity.mOrder.order_id = order_id;
		}
		activity.runOnUiThread(new OrderCreateDoneRunnable(this));
	}

}
