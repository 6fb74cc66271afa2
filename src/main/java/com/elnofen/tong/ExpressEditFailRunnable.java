/*
 * UI step for when removing the old number from the server fails. It stops the refresh, copies the
 * old carrier id, number and progress back onto the edited item, saves it, redraws the list and
 * toasts a retry message.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;

final class ExpressEditFailRunnable implements Runnable {
	final ExpressEditThread thread;
	
	ExpressEditFailRunnable(ExpressEditThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.newExpress.isRefreshing = false;
		// 恢复编辑前状态
		thread.newExpress.exid = thread.oldExpress.exid;
		thread.newExpress.exnum = thread.oldExpress.exnum;
		thread.newExpress.progress = thread.oldExpress.progress;
		OrderManager.getInstance().updateSubExpress(thread.newExpress);
		thread.activity.mSubExpressAdapter.notifyDataSetChanged();
		// exnum has already been restored at this point, so the toast shows the old number.
		Toast.makeText(thread.activity, thread.newExpress.exnum + "单号编辑失败，请重试。", Toast.LENGTH_SHORT).show();
	}

}
