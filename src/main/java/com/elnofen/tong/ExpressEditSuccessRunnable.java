/*
 * UI step after the new number is queried successfully: it saves the edited sub-express first and
 * then its parent order through the order manager.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class ExpressEditSuccessRunnable implements Runnable {
	final ExpressEditThread thread;
	
	ExpressEditSuccessRunnable(ExpressEditThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		OrderManager.getInstance().updateSubExpress(thread.newExpress);
		OrderManager.getInstance().updateOrder(thread.activity.mOrder);
	}

}
