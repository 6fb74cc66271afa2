/*
 * On the main thread, asks the task's OrderManager to delete the task's order locally.
 */
package com.elnofen.tong.logic;

final class OrderDeleteCallback
		implements
		Runnable
{
	final OrderDeleteTask task;

	OrderDeleteCallback(OrderDeleteTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.owner.deleteOrder(task.order);
	}
}
