/*
 * UI-thread end of AddOrderCreateThread. It saves the order through the order manager whatever the
 * result, then either refreshes the order when isCreated is 1 or toasts an update failure.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;

final class OrderCreateDoneRunnable implements Runnable {
	final AddOrderCreateThread thread;
	
	OrderCreateDoneRunnable(AddOrderCreateThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		// Saving first means a failed create is also stored, with isCreated set to 0.
		OrderManager.getInstance().updateOrder(thread.activity.mOrder);
		if (thread.activity.mOrder.isCreated == 1) {
			thread.activity.refreshOrder(thread.activity.mOrder);
		} else {
			Toast.makeText(thread.activity.getApplicationContext(), "运单更新失败", Toast.LENGTH_SHORT).show();
		}
	}

}
