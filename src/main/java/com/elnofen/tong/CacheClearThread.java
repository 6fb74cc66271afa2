/*
 * Deletes the plain files directly inside the query library's cache directory on a background
 * thread, leaving subdirectories in place, and then posts CacheClearDoneRunnable to the UI thread.
 */
package com.elnofen.tong;

import com.androidquery.util.AQUtility;

import java.io.File;

final class CacheClearThread extends Thread {
	final TabSettingActivity activity;
	
	CacheClearThread(TabSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		File dir = AQUtility.getCacheDir(activity);
		File[] files = dir.listFiles();
		int count = files.length;
		for (int i=0; i<count; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			}
		}
		
		activity.runOnUiThread(new CacheClearDoneRunnable(this));
	}

}
