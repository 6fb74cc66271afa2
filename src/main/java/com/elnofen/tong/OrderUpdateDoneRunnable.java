/*
 * UI step after OrderUpdateThread that hides the progress first. Only when the server accepted the
 * change does it copy the requested title and completed flag onto the order, save it, and refresh
 * the screen's order state. Otherwise it toasts a retry message.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.App;
import com.elnofen.tong.logic.OrderManager;

final class OrderUpdateDoneRunnable implements Runnable {
	final OrderUpdateThread thread;
	final boolean success;
	
	OrderUpdateDoneRunnable(OrderUpdateThread thread, boolean success) {
		this.thread = thread;
		this.success = success;
	}
	
	@Override
	public void run() {
		thread.activity.dismissProgress();
		if (success) {
			// The order's fields change only after success, so a failed request leaves the local
			// order as it was.
			thread.order.title = thread.title;
			thread.order.isCompleted = thread.completed;
			OrderManager.getInstance().updateOrder(thread.order);
			thread.activity.updateOrderState();
		} else {
			Toast.makeText(App.getInstance(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
}
