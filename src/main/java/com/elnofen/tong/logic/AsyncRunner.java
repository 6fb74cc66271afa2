/*
 * Starts an AdFetchThread on a new thread and hands it the caller's callback.
 */
package com.elnofen.tong.logic;

public final class AsyncRunner
{
	public static void startAdFetch(ResultCallback callback)
	{
		new AdFetchThread(callback).start();
	}
}
