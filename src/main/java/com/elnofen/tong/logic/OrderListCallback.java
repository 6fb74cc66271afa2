/*
 * Turns a get.order.list response into Order objects on the main thread and hands the list to the
 * task's callback.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.data.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderListCallback
		implements
		Runnable
{
	final OrderListTask task;
	final ApiResult response;

	OrderListCallback(OrderListTask task, ApiResult result)
	{
		this.task = task;
		this.response = result;
	}

	@Override
	public final void run()
	{
		// A nonzero code gives the callback null. Code 0 always gives a list, which is empty when
		// order_list is missing.
		if (response.code == 0)
		{
			JSONObject json = response.data;
			JSONArray array = json.optJSONArray("order_list");
			JSONObject order;
			Order item;
			ArrayList items = new ArrayList();
			if (array != null)
			{
				int len;
				JSONArray expr;
				len = array.length();
				for (int i = 0; i < len; i++)
				{
					order = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if (order != null)
					{
						item = new Order();
						item.order_id = order.optString("order_id");
						item.title = order.optString("title");
						// Any nonzero status counts as completed; for example, status 2 gives
						// true.
						item.isCompleted = order.optInt("status") != 0;
						// Every order built from the server response starts with deletedTag 0,
						// isCreated 1 and update 0.
						item.deletedTag = 0;
						item.isCreated = 1;
						item.update = 0;

						expr = order.optJSONArray("express");
						if (expr != null)
						{
							ArrayList exs = OrderLoader
									.parseExpresses(expr);
							item.items.addAll(exs);
						}
						items.add(item);
					}
				}
			}
			// callback is not null-checked here, because OrderListTask posts this runnable only
			// when its callback is non-null.
			task.callback.onResult(items);
		}
		else
		{
			task.callback.onResult(null);
		}
	}
}
