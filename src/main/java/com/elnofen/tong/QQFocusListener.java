/*
 * Dialog handler that calls the settings screen's openQQ, whichever button was pressed.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class QQFocusListener implements DialogInterface.OnClickListener {
	final TabSettingActivity activity;
	
	QQFocusListener(TabSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openQQ();
	}
	
}
