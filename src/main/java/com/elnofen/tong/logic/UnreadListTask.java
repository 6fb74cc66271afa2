/*
 * Fetches unread express entries from get.unread.list on a worker thread and posts them to the
 * main looper as strings. Nothing is posted when the code is nonzero, the array is missing or
 * empty, or an exception occurs, so the callback runs only with a non-empty array.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

import org.json.JSONArray;
import org.json.JSONObject;

final class UnreadListTask extends Thread
{
	final OrderManager owner;
	final ResultCallback callback;

	UnreadListTask(OrderManager owner, ResultCallback cb)
	{
		this.owner = owner;
		this.callback = cb;
	}

	@Override
	public final void run()
	{
		try
		{
			ApiResult result = ApiClient.request("get.unread.list", null);
			if (result.code == 0)
			{
				JSONArray array = result.data.optJSONArray("unread");
				if (array != null && array.length() > 0)
				{
					int len = array.length();
					JSONObject json;
					String[] entries = new String[len];
					for (int i = 0; i < len; i++)
					{
						// getJSONObject throws on an entry that is not an object, and that drops
						// the whole batch.
						json = array.getJSONObject(i);
						// Each entry joins exnum and exid with &&&; for example, exnum 123 and
						// exid abc give 123&&&abc.
						entries[i] = json.optString("exnum") + "&&&"
								+ json.optString("exid");
					}
					Handler handler = new Handler(App.getInstance()
							.getMainLooper());
					handler.post(new UnreadListCallback(this, entries));
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
