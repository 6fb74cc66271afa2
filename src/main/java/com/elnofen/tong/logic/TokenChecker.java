/*
 * Starts a TokenCheckTask on a new thread and returns at once.
 */
package com.elnofen.tong.logic;

public final class TokenChecker
{
	public static void checkToken(String token, String mediaType,
			ResultCallback callback)
	{
		new TokenCheckTask(token, mediaType, callback).start();
	}
}
