/*
 * Single callback for asynchronous results; the type of the result depends on the operation that
 * calls it.
 */
package com.elnofen.tong.logic;

public interface ResultCallback
{
	public void onResult(Object result);
}
