/*
 * Dialog confirm handler that marks the current order completed through updateOrder, keeping its
 * title unchanged, and records an analytics event for the tag action.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

import com.baidu.mobstat.StatService;

final class CompleteTagListener implements DialogInterface.OnClickListener {
	final AddOrderPullActivity activity;
	
	CompleteTagListener(AddOrderPullActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.updateOrder(activity.mOrder, activity.mOrder.title, true);
		StatService.onEvent(activity, "od_h_tag_complete", "");
	}

}
