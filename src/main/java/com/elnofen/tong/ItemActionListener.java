/*
 * Handles a two-entry item dialog: entry 0 captures the chosen sub-express as a screenshot and
 * entry 1 deletes it. Any other index does nothing.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.data.SubExpress;

final class ItemActionListener implements DialogInterface.OnClickListener {
	final AddOrderPullActivity activity;
	final int position;
	final SubExpress express;
	
	ItemActionListener(AddOrderPullActivity activity, int position, SubExpress express) {
		this.activity = activity;
		this.position = position;
		this.express = express;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Capture setup sets the item capture type and the expanded row, hides the action
			// layout, shows the title icon in place of the name, and turns on capture mode.
			activity.mCatureScreenType = AddOrderPullActivity.ITEM_CATURE_SCREEN;
			activity.mExpandItem = position;
			// The adapter is notified twice: once for the expanded row, and again after
			// mCaptureScreening is set.
			activity.mSubExpressAdapter.notifyDataSetChanged();
			
			activity.mActionLayout.setVisibility(View.GONE);
			activity.findViewById(R.id.title_icon).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.title_name).setVisibility(View.GONE);
			activity.mCaptureScreening = true;
			activity.mSubExpressAdapter.notifyDataSetChanged();
			
			// The Handler is bound to the thread running onClick, so the capture runs as a later
			// message on that looper rather than inside this callback.
			new Handler().post(new CaptureRunnable(this));
			break;
		case 1:
			activity.deleteSubExpress(express);
			StatService.onEvent(activity, "od_item_delete", "");
			break;
		}
	}

}
