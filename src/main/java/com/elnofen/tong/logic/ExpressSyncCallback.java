/*
 * Runs on the main thread after a successful server delete and removes the sub-express from its
 * order through OrderManager.
 */
package com.elnofen.tong.logic;

final class ExpressSyncCallback
		implements
		Runnable
{
	final ExpressSyncTask task;

	ExpressSyncCallback(ExpressSyncTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		OrderManager.getInstance()
				.removeSubExpress(task.order, task.express);
	}
}
