/*
 * Gives the unread entry array to the task's callback on the main thread; the callback is not
 * null-checked.
 */
package com.elnofen.tong.logic;

final class UnreadListCallback
		implements
		Runnable
{
	final UnreadListTask task;
	final String[] entries;

	UnreadListCallback(UnreadListTask task, String[] entries)
	{
		this.task = task;
		this.entries = entries;
	}

	@Override
	public final void run()
	{
		task.callback.onResult(entries);
	}
}
