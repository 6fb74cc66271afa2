/*
 * Runs SubInfoLoader.fetchSubInfoList off the main thread and posts the result through the given
 * handler. When forceRefresh is true, the cache read is skipped and the server is always asked.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import java.util.ArrayList;

final class SubInfoListTask extends Thread
{
	final boolean forceRefresh;
	final Handler handler;
	final ResultCallback callback;

	SubInfoListTask(boolean forceRefresh, Handler handler,
			ResultCallback callback)
	{
		this.forceRefresh = forceRefresh;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		super.run();
		ArrayList items = SubInfoLoader.fetchSubInfoList(forceRefresh);
		// Posts even when items is null, so the callback also hears about failures.
		handler.post(new SubInfoListCallback(this, items));
	}
}
