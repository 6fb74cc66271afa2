/*
 * Background query for one express number. It first makes sure the order has a server id, creating
 * one from the title when isCreated is 2. It then queries the number, parses a successful response
 * into the SubExpress, and posts list refresh and parseExpress work to the UI thread. isCreated
 * ends at 0 when no id was obtained and at 1 otherwise; in both cases SaveOrderRunnable then
 * persists the express and the order.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;

final class OrderQueryThread extends Thread
{
  final AddOrderPullActivity activity;
  final String exnum;
  final SubExpress express;

  OrderQueryThread(AddOrderPullActivity activity, String exnum, SubExpress express)
  {
    super();
    this.activity = activity;
    this.exnum = exnum;
    this.express = express;
  }

  public final void run()
  {
    super.run();
    String orderId;
    if (this.activity.mOrder.isCreated == 2)
      orderId = OrderApi.createOrder(this.activity.mOrder.title);
    else 
      orderId = this.activity.mOrder.order_id;
    
    // Both an empty id and the literal string "null" count as failure.
    if ((TextUtils.isEmpty(orderId)) || (TextUtils.equals(orderId, "null")))
    {
      this.express.isRefreshing = false;
      this.activity.runOnUiThread(this.activity.notifyListAdapter());
      this.activity.mOrder.isCreated = 0;
    }
    else
    {
      this.activity.mOrder.order_id = orderId;
      // The exid comes from the activity's mExpressInfo, not from the SubExpress.
      ApiResult localApiResult = OrderApi.queryExnum(this.activity.mOrder.order_id, this.activity.mExpressInfo.exid, this.exnum);
      
      JSONArray localJSONArray = null;
      if (localApiResult.code == 0)
        localJSONArray = this.express.parseResponse(localApiResult);
      this.express.isRefreshing = false;
      this.activity.runOnUiThread(this.activity.notifyListAdapter());
      
      if (localJSONArray != null) {
        this.activity.runOnUiThread(this.activity.parseExpress(this.express, localJSONArray));
      }
      this.activity.mOrder.isCreated = 1;
    }
    this.activity.runOnUiThread(new SaveOrderRunnable(this));
  }
}
