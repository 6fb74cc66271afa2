/*
 * Deferred task posted by ItemActionMenuListener that asks the order screen to capture itself for
 * sharing.
 */
package com.elnofen.tong;

final class ShareCaptureRunnable implements Runnable {
	final ItemActionMenuListener listener;
	
	ShareCaptureRunnable(ItemActionMenuListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.captureScreenToShare();
	}

}
