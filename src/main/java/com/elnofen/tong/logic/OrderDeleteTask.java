/*
 * Deletes an order on the server from a worker thread. Only a reported success posts
 * OrderDeleteCallback, which removes the order locally.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.Order;

final class OrderDeleteTask extends Thread
{
	final OrderManager owner;
	final Order order;

	OrderDeleteTask(OrderManager mgr, Order order)
	{
		this.owner = mgr;
		this.order = order;
	}

	@Override
	public final void run()
	{
		super.run();
		if (OrderApi.deleteOrder(order.order_id))
		{
			Handler handler = new Handler(App.getInstance().getMainLooper());
			handler.post(new OrderDeleteCallback(this));
		}
		else
		{
			// On failure the order stays in place, with deletedTag set to 1.
			order.deletedTag = 1;
		}
	}
}
