/*
 * Sync dialog handler. Button index 0 shows the progress and starts OrderLoader.loadOrders, with
 * OrderSyncCallback applying the result. Any other index opens LoginActivity instead.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;

import com.elnofen.tong.logic.OrderLoader;

final class SyncConfirmListener implements DialogInterface.OnClickListener {
	final TabSettingActivity activity;
	
	SyncConfirmListener(TabSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which==0) {
			activity.showSuperProgress();
			OrderLoader.loadOrders(new OrderSyncCallback(this));
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
	}

}
