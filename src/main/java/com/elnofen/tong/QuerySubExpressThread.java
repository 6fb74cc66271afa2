/*
 * Refreshes a single SubExpress, first creating the order on the server when it has no order_id
 * yet. On code 0 it parses the response and posts SaveSubExpressRunnable to persist the express
 * and the order; a parsed array also posts parseExpress work. It always ends by posting
 * ReportUpdateFailRunnable, which clears the refreshing flag and shows a failure toast only when
 * success is false.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;

final class QuerySubExpressThread extends Thread
{
  final AddOrderPullActivity activity;
  final SubExpress express;

  QuerySubExpressThread(AddOrderPullActivity activity, SubExpress express)
  {
    super();
    this.activity = activity;
    this.express = express;
  }

  public final void run()
  {
    super.run();
    String orderId;
    if (TextUtils.isEmpty(this.activity.mOrder.order_id))
      orderId = OrderApi.createOrder(this.activity.mOrder.title);
    else
      orderId = this.activity.mOrder.order_id;
    
    JSONArray localJSONArray = null;
    boolean success = false;
    // success stays false both when no usable id was obtained and when the query returned a
    // non-zero code.
    if ((TextUtils.isEmpty(orderId)) || (TextUtils.equals(orderId, "null")))
    {
      success = false;
    }
    else
    {
      // The id is stored on the order, so the next refresh takes the non-empty branch instead of
      // creating an order again.
      this.activity.mOrder.order_id = orderId;
      ApiResult localApiResult = OrderApi.queryExnum(this.activity.mOrder.order_id, this.express.exid, this.express.exnum);
      if (localApiResult.code == 0)
      {
        success = true;
        localJSONArray = this.express.parseResponse(localApiResult);
        this.activity.runOnUiThread(new SaveSubExpressRunnable(this));
      }
    }
    if (localJSONArray != null)
      this.activity.runOnUiThread(this.activity.parseExpress(this.express, localJSONArray));
    
    //是否查询成功
    this.activity.runOnUiThread(new ReportUpdateFailRunnable(this, success));
  }
}
