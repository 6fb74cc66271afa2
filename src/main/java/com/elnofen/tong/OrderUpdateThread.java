/*
 * Sends an order's new title and completed flag to the server on a background thread. The
 * requested values are kept in fields so that OrderUpdateDoneRunnable can apply them locally after
 * success.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.Order;

final class OrderUpdateThread extends Thread {
	final AddOrderPullActivity activity;
	final Order order;
	final String title;
	final boolean completed;
	
	OrderUpdateThread(AddOrderPullActivity activity, Order order, String title, boolean completed) {
		this.activity = activity;
		this.order = order;
		this.title = title;
		this.completed = completed;
	}
	
	@Override
	public void run() {
		super.run();
		boolean result = OrderApi.updateOrder(order.order_id, title, completed);
		activity.runOnUiThread(new OrderUpdateDoneRunnable(this, result));
	}

}
