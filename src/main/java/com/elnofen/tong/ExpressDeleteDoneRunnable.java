/*
 * UI-thread continuation of ExpressDeleteThread that always hides the progress first. On success
 * it removes the sub-express from the order manager and from the in-memory item list, then redraws
 * the list. On failure it shows a retry toast and leaves the item in place.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.App;
import com.elnofen.tong.logic.OrderManager;

final class ExpressDeleteDoneRunnable implements Runnable {
	final ExpressDeleteThread thread;
	final boolean success;
	
	ExpressDeleteDoneRunnable(ExpressDeleteThread thread, boolean success) {
		this.thread = thread;
		this.success = success;
	}
	
	@Override
	public void run() {
		thread.activity.dismissProgress();
		if (success) {
			OrderManager.getInstance().removeSubExpress(thread.activity.mOrder, thread.express);
			thread.activity.mOrder.items.remove(thread.express);
			thread.activity.mSubExpressAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(App.getInstance(), "单号删除失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
