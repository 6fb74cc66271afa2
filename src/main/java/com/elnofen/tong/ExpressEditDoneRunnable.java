/*
 * Final UI step of an edit: it clears the item's refreshing flag and redraws the list. If the
 * query failed, it also toasts the new number with an update-failed message.
 */
package com.elnofen.tong;

import android.widget.Toast;

final class ExpressEditDoneRunnable implements Runnable {
	final ExpressEditThread thread;
	final boolean success;
	
	ExpressEditDoneRunnable(ExpressEditThread thread, boolean success) {
		this.thread = thread;
		this.success = success;
	}
	
	@Override
	public void run() {
		thread.newExpress.isRefreshing = false;
		thread.activity.mSubExpressAdapter.notifyDataSetChanged();
		if (!success) {
			Toast.makeText(thread.activity, thread.newExpress.exnum + "更新失败", Toast.LENGTH_SHORT).show();
		} 
	}

}
