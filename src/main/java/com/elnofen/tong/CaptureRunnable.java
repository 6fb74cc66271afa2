/*
 * Deferred task, posted by ItemActionListener, that asks the order screen to capture itself for
 * sharing.
 */
package com.elnofen.tong;

final class CaptureRunnable implements Runnable {
	final ItemActionListener listener;
	
	CaptureRunnable(ItemActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.captureScreenToShare();
	}

}
