/*
 * UI step after OrderDeleteThread that hides the progress first. On success it removes the order
 * from the order manager and closes the screen. On failure it toasts a retry message and stays.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.App;
import com.elnofen.tong.logic.OrderManager;

final class OrderDeleteDoneRunnable implements Runnable {
	final OrderDeleteThread thread;
	final boolean success;
	
	OrderDeleteDoneRunnable(OrderDeleteThread thread,boolean success) {
		this.thread = thread;
		this.success = success;
	}
	
	@Override
	public void run() {
		thread.activity.dismissProgress();
		if (!success) {
			Toast.makeText(App.getInstance(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			// The order is removed locally only after the server reports success, so a failed
			// request leaves it in place locally.
			OrderManager.getInstance().deleteOrder(thread.order);
			thread.activity.finish();
		}
	}
	
}
