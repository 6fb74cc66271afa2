/*
 * Delivers the child info list from SubInfoTask to its callback on the handler's thread. The list
 * is null when fetchSubInfo hit an exception, and a null callback is skipped.
 */
package com.elnofen.tong.logic;

import java.util.ArrayList;

final class SubInfoCallback
		implements
		Runnable
{
	final SubInfoTask task;
	final ArrayList list;

	SubInfoCallback(SubInfoTask task, ArrayList list)
	{
		this.task = task;
		this.list = list;
	}

	@Override
	public final void run()
	{
		if (task.callback != null)
		{
			task.callback.onResult(list);
		}
	}
}
