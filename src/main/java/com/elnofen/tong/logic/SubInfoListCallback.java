/*
 * Hands the info list from SubInfoListTask to the callback on the handler's thread, skipping a
 * null callback. The list is null when fetchSubInfoList failed and had nothing cached.
 */
package com.elnofen.tong.logic;

import java.util.ArrayList;

final class SubInfoListCallback
		implements
		Runnable
{
	final SubInfoListTask task;
	final ArrayList list;

	SubInfoListCallback(SubInfoListTask task, ArrayList list)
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
