/*
 * Cancel handler that sets the activity's mZxingResultExpress to null, so a cancelled dialog
 * leaves no value held there.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class ZxingCancelListener implements DialogInterface.OnCancelListener {
	final AddOrderPullActivity activity;
	
	ZxingCancelListener(AddOrderPullActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.mZxingResultExpress = null;
	}
	
}
