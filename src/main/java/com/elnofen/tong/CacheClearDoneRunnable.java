/*
 * Runs on the UI thread once the cache clear finishes: it hides the settings screen's progress and
 * shows a success toast through the application context.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.App;

final class CacheClearDoneRunnable implements Runnable {
	final CacheClearThread task;
	
	CacheClearDoneRunnable(CacheClearThread task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.dismissProgress();
		Toast.makeText(App.getInstance(), "清理缓存成功", Toast.LENGTH_SHORT).show();
	}

}
