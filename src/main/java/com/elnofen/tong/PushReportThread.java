/*
 * Calls the settings screen's reportPushToServer with the given enabled flag, on this thread
 * rather than the UI thread.
 */
package com.elnofen.tong;

final class PushReportThread extends Thread {
	final TabSettingActivity activity;
	final boolean enabled;
	
	PushReportThread(TabSettingActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}
	
	@Override
	public void run() {
		activity.reportPushToServer(enabled);
	}

}
