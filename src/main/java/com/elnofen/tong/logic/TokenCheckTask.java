/*
 * Checks an access token from a worker thread by sending access_token and media_type to
 * user.checktoken and posting the ApiResult to the main looper.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;

import org.json.JSONObject;

final class TokenCheckTask extends Thread
{
	final String accessToken;
	final String mediaType;
	final ResultCallback callback;

	TokenCheckTask(String accessToken, String mediaType,
			ResultCallback callback)
	{
		this.accessToken = accessToken;
		this.mediaType = mediaType;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		super.run();
		// Any exception, whether from building the params or from the request, ends the thread
		// quietly, and the callback is never called.
		try
		{
			JSONObject params = new JSONObject();
			params.put("access_token", accessToken);
			params.put("media_type", mediaType);
			ApiResult result = ApiClient
					.request("user.checktoken", params);
			// The result is passed on unchanged, so the callback has to check its code itself.
			if (callback != null)
			{
				Handler handler = new Handler(App.getInstance()
						.getMainLooper());
				handler.post(new TokenCheckCallback(this, result));
			}
		}
		catch (Exception e)
		{
		}
	}
}
