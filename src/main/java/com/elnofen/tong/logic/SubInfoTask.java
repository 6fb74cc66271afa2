/*
 * Worker thread that asks SubInfoLoader.fetchSubInfo for the children of one sub_id and posts the
 * result, which may be null, through the given handler to SubInfoCallback.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SubInfoTask extends Thread
{
	final String subId;
	final Handler handler;
	final ResultCallback callback;

	SubInfoTask(String subId, Handler handler,
			ResultCallback callback)
	{
		this.subId = subId;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		super.run();
		JSONObject params = new JSONObject();
		try
		{
			// If put throws, the stack trace is printed and the request still goes out with empty
			// params.
			params.put("sub_id", subId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ArrayList subItems = SubInfoLoader.fetchSubInfo(params);
		handler.post(new SubInfoCallback(this, subItems));
	}
}
