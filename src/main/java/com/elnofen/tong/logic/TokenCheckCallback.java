/*
 * Passes the raw user.checktoken ApiResult to the callback on the main thread. TokenCheckTask
 * posts this only when the callback is non-null.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;

final class TokenCheckCallback
		implements
		Runnable
{
	final TokenCheckTask task;
	final ApiResult result;

	TokenCheckCallback(TokenCheckTask task, ApiResult result)
	{
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run()
	{
		task.callback.onResult(result);
	}
}
