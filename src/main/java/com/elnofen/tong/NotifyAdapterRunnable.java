/*
 * Redraws the activity's sub-express list when run; it touches the adapter's views, so it has to
 * run on the UI thread.
 */
package com.elnofen.tong;

final class NotifyAdapterRunnable implements Runnable {
	final AddOrderPullActivity activity;
	
	NotifyAdapterRunnable(AddOrderPullActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.mSubExpressAdapter.notifyDataSetChanged();
	}

}
