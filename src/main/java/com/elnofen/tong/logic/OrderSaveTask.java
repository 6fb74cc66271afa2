/*
 * Sends an order to the server on a worker thread: an order without an id is created, and one with
 * an id is updated. A create posts OrderSaveCallback whether it succeeds or not, while an update
 * posts OrderUpdateCallback only on success.
 */
package com.elnofen.tong.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.Order;

final class OrderSaveTask extends Thread
{
	final OrderManager owner;
	final Order order;

	OrderSaveTask(OrderManager owner, Order order)
	{
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void run()
	{
		super.run();
		if (TextUtils.isEmpty(order.order_id))
		{
			// isCreated is 2 while the create request runs, then becomes 1 with the new id, or 0
			// if no id came back.
			order.isCreated = 2;
			String id = OrderApi.createOrder(order.title);
			if (!TextUtils.isEmpty(id))
			{
				order.order_id = id;
				order.update = 0;
				order.isCreated = 1;
			}
			else
			{
				// update ends as 1 after a failed create and 0 after a successful one.
				order.update = 1;
				order.isCreated = 0;
			}
			Handler handler = new Handler(App.getInstance().getMainLooper());
			handler.post(new OrderSaveCallback(this));
		}
		else
		{
			if (OrderApi.updateOrder(order.order_id, order.title,
					order.isCompleted))
			{
				Handler handler = new Handler(App.getInstance()
						.getMainLooper());
				handler.post(new OrderUpdateCallback(this));
			}
			else
			{
				// A failed update posts nothing; only the order's update flag changes.
				order.update = 1;
			}
		}
	}
}
