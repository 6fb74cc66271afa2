/*
 * Deletes the given order on the server from a background thread and hands the boolean result to
 * OrderDeleteDoneRunnable on the UI thread.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

final class OrderDeleteThread extends Thread {
	final AddOrderPullActivity activity;
	final Order order;
	
	OrderDeleteThread(AddOrderPullActivity activity, Order order) {
		this.activity = activity;
		this.order = order;
	}
	
	@Override
	public void run() {
		super.run();
		boolean ret = OrderApi.deleteOrder(order.order_id);
		activity.runOnUiThread(new OrderDeleteDoneRunnable(this, ret));
	}

}
