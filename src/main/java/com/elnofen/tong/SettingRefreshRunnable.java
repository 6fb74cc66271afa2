/*
 * Runnable that makes the settings screen run checkPushImage again when run.
 */
package com.elnofen.tong;

final class SettingRefreshRunnable implements Runnable {
	final TabSettingActivity activity;
	
	SettingRefreshRunnable(TabSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.checkPushImage();
	}
}
