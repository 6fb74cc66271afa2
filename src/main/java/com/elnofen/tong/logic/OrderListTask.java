/*
 * Calls get.order.list on a worker thread and posts the raw ApiResult to the main looper, where
 * OrderListCallback parses it.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

final class OrderListTask extends Thread
{
	final ResultCallback callback;

	OrderListTask(ResultCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		super.run();
		// If the request throws, nothing is posted and the callback is never called. A null
		// callback also means nothing is posted.
		try
		{
			ApiResult result = ApiClient.request("get.order.list",
					null);
			if (callback != null)
			{
				Handler handler = new Handler(App.getInstance()
						.getMainLooper());
				handler.post(new OrderListCallback(this, result));
			}
		}
		catch (Exception e)
		{
		}
	}
}
