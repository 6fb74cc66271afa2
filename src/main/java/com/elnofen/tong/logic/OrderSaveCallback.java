/*
 * On the main thread, passes the saved order back to OrderManager.updateOrder.
 */
package com.elnofen.tong.logic;

final class OrderSaveCallback
		implements
		Runnable
{
	final OrderSaveTask task;

	OrderSaveCallback(OrderSaveTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.owner.updateOrder(task.order);
	}
}
