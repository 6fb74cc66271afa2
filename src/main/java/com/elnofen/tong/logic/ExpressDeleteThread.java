/*
 * Deletes one sub-express on the server from a background thread; only when the remote call
 * reports success does it post a RemoveExpressTask to the main looper, which drops the local row
 * and the list entry.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

final class ExpressDeleteThread extends Thread {
	final OrderManager manager;
	final SubExpress express;
	final Order order;
	
	ExpressDeleteThread(OrderManager manager, SubExpress express, Order order) {
		this.manager = manager;
		this.express = express;
		this.order = order;
	}
	@Override
	public final void run() {
		super.run();
		// The server call blocks, which is why it runs here and not on the caller's thread; a
		// false result leaves the local copy untouched.
		boolean suc = OrderApi.deleteExnum(express.orderId, express.exid, express.exnum);
		if (suc) {
			new Handler(App.getInstance().getMainLooper()).post(new RemoveExpressTask(this));
		}
	}
	
}
