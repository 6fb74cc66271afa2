/*
 * Deletes one tracking number on the server from a worker thread. On success it posts
 * ExpressSyncCallback to the main looper so the entry is also removed locally.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

final class ExpressSyncTask extends Thread
{
	final OrderManager owner;
	final SubExpress express;
	final Order order;

	ExpressSyncTask(OrderManager mgr, SubExpress express, Order order)
	{
		this.owner = mgr;
		this.express = express;
		this.order = order;
	}

	@Override
	public final void run()
	{
		super.run();
		if (OrderApi.deleteExnum(express.orderId, express.exid, express.exnum))
		{
			// deletedTag ends as 0 on success and 1 on failure. The express is only removed
			// locally in the success branch.
			express.deletedTag = 0;
			Handler handler = new Handler(App.getInstance().getMainLooper());
			handler.post(new ExpressSyncCallback(this));
		}
		else
		{
			express.deletedTag = 1;
		}
	}
}
