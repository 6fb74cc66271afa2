/*
 * Starts the order network work and parses express JSON. loadOrders starts an OrderListTask.
 * syncExpresses collects every SubExpress from OrderManager into a JSON array of exid, order_id
 * and exnum and passes it to an ExnumSaveThread. parseExpresses builds SubExpress lists, using
 * parseProgresses for each progress array, and OrderListCallback uses it too.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.data.ExProgress;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderLoader
{
	/**
	 * 获取订单
	 * 
	 * @param callback
	 *            回调接口
	 */
	public static void loadOrders(ResultCallback callback)
	{
		new OrderListTask(callback).start();
	}

	/**
	 * 同步物流单号
	 * @param callback 回调接口
	 */
	public static void syncExpresses(ResultCallback callback)
	{
		ArrayList list = OrderManager.getInstance()
				.loadAllSubExpresses();
		int size = list.size();
		// With nothing to sync, the callback gets 0 at once on the calling thread, and no worker
		// is started.
		if (size > 0)
		{
			JSONObject obj;
			JSONArray params = null;
			try
			{
				params = new JSONArray();
				for (int i = 0; i < size; i++)
				{
					obj = new JSONObject();
					SubExpress e = (SubExpress) list.get(i);
					obj.put("exid", e.exid);
					obj.put("order_id", e.orderId);
					obj.put("exnum", e.exnum);
					params.put(obj);
				}
				new ExnumSaveThread(params, callback).start();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (callback != null)
				callback.onResult(0);
		}
	}

	static ArrayList parseExpresses(JSONArray array)
	{
		int len = array.length();
		JSONObject expr;
		SubExpress ex;
		ArrayList items = new ArrayList();
		for (int j = 0; j < len; j++)
		{
			expr = array.optJSONObject(j);
			// Entries that are not JSON objects are skipped, and a missing progress array leaves
			// ex.progress untouched.
			if (expr != null)
			{
				ex = new SubExpress();
				// Missing exnum or exid become empty strings through optString.
				ex.exnum = expr.optString("exnum");
				ex.exid = expr.optString("exid");
				JSONArray progArray = expr.optJSONArray("progress");
				if (progArray != null)
				{
					ArrayList progs = parseProgresses(progArray);
					ex.progress.addAll(progs);
				}
				items.add(ex);
			}
		}
		return items;
	}

	private static ArrayList parseProgresses(JSONArray array)
	{
		int len = array.length();
		JSONObject pres;
		ExProgress prog;
		ArrayList items = new ArrayList();
		for (int k = 0; k < len; k++)
		{
			pres = array.optJSONObject(k);
			if (pres != null)
			{
				prog = new ExProgress();
				// A missing time becomes 0 through optInt.
				prog.time = pres.optInt("time");
				prog.text = pres.optString("text");
				items.add(prog);
			}
		}
		return items;
	}
}
