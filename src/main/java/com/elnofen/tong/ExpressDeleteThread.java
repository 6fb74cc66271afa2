/*
 * Deletes one tracking number from the server order on a background thread and hands the outcome
 * to ExpressDeleteDoneRunnable.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;

final class ExpressDeleteThread extends Thread {
	final AddOrderPullActivity activity;
	final SubExpress express;
	
	ExpressDeleteThread(AddOrderPullActivity activity, SubExpress express) {
		this.activity = activity;
		this.express = express;
	}
	
	@Override
	public void run() {
		super.run();
		// An order with no server id has nothing to delete remotely. The result then stays true,
		// and the item is removed locally only.
		boolean ret = true;
		if (!TextUtils.isEmpty(activity.mOrder.order_id)) {
			ret = OrderApi.deleteExnum(activity.mOrder.order_id, express.exid, express.exnum);
		}
		
		activity.runOnUiThread(new ExpressDeleteDoneRunnable(this, ret));
	}

}
