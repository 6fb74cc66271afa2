/*
 * Runs on the main looper after a successful server delete and removes that sub-express from the
 * database and from its order's items.
 */
package com.elnofen.tong.logic;

final class RemoveExpressTask implements Runnable {
	final ExpressDeleteThread deleteThread;

	RemoveExpressTask(ExpressDeleteThread thread) {
		this.deleteThread = thread;
	}

	@Override
	public final void run() {
		OrderManager.getInstance().removeSubExpress(deleteThread.order, deleteThread.express);
	}
}
