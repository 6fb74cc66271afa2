package com.elnofen.tong.logic;

/**
 * Hands the joined strings to the caller on the main thread.
 */
final class UnreadListCallback
		implements
		Runnable
{
	final UnreadListTask task;
	final String[] names;

	UnreadListCallback(UnreadListTask task, String[] names)
	{
		this.task = task;
		this.names = names;
	}

	@Override
	public final void run()
	{
		task.callback.onResult(names);
	}
}
