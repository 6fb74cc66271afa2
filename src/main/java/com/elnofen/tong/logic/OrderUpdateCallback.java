/*
 * After a successful server update, clears the order's update flag on the main thread and stores
 * the order through OrderManager.
 */
package com.elnofen.tong.logic;

final class OrderUpdateCallback
		implements
		Runnable
{
	final OrderSaveTask task;

	OrderUpdateCallback(OrderSaveTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.order.update = 0;
		task.owner.updateOrder(task.order);
	}
}
