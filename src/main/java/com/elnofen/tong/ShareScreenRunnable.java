/*
 * Runnable that calls the order screen's captureScreenToShare when run, holding the activity
 * directly rather than a listener.
 */
package com.elnofen.tong;

final class ShareScreenRunnable implements Runnable {
	final AddOrderPullActivity activity;
	
	ShareScreenRunnable(AddOrderPullActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.captureScreenToShare();
	}

}
