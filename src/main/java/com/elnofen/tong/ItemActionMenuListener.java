/*
 * Handles the four-entry item menu for a sub-express: 0 refreshes it, 1 edits it, 2 deletes it,
 * and 3 captures the screen to share. Entries 0 to 2 each record a named analytics event and entry
 * 3 records none. Any other index does nothing.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.base.Constants;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ExpressManager;

final class ItemActionMenuListener implements DialogInterface.OnClickListener {
	final AddOrderPullActivity activity;
	final int position;
	final SubExpress express;
	
	ItemActionMenuListener(AddOrderPullActivity activity, int position, SubExpress express) {
		this.activity = activity;
		this.position = position;
		this.express = express;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: //刷新
			activity.refreshExpress(express);
			StatService.onEvent(activity, "od_item_refresh", "");
			break;
		case 1: // 编辑
			{
				// Records the item under edit on the activity, then starts AddExpressActivity with
				// the carrier info found by exid, the order title, the number, and the remark
				// under the key "remart".
				activity.mSubExpress = express;
				Intent intent = new Intent(activity, AddExpressActivity.class);
				ExpressInfo info = ExpressManager.getInstance().findExpress(express.exid);
				intent.putExtra("express", info);
				intent.putExtra("title", activity.mOrder.title);
				intent.putExtra("exnum", express.exnum);
				intent.putExtra("remart", express.remark);
				// The result comes back under REQUEST_EDIT_EXPRESS.
				activity.startActivityForResult(intent, Constants.REQUEST_EDIT_EXPRESS);
				StatService.onEvent(activity, "od_item_edit", "");
			}
			break;
		case 2:
			activity.deleteSubExpress(express);
			StatService.onEvent(activity, "od_item_delete", "");
			break;
		case 3:
			{
			// Same preparation as the capture branch of ItemActionListener. It sets the item
			// capture type and the expanded position, hides the action layout, shows the title
			// icon instead of the name, enables capture mode and redraws the list.
			activity.mCatureScreenType = AddOrderPullActivity.ITEM_CATURE_SCREEN;
			activity.mExpandItem = position;
			activity.mSubExpressAdapter.notifyDataSetChanged();
			
			activity.mActionLayout.setVisibility(View.GONE);
			activity.findViewById(R.id.title_icon).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.title_name).setVisibility(View.GONE);
			activity.mCaptureScreening = true;
			activity.mSubExpressAdapter.notifyDataSetChanged();
			
			// Posting defers captureScreenToShare to a later message on this thread's looper
			// instead of running it inside the click callback.
			new Handler().post(new ShareCaptureRunnable(this));
			}
			break;
		}
	}

}
