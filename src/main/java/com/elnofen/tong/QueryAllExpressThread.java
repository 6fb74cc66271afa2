/*
 * Queries every SubExpress in the list in turn under one order id. Each ApiResult is posted to the
 * UI thread as a HandleQueryResultRunnable, and the shared latch is counted down once per item, so
 * a latch sized to the list reaches zero after the last query.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.data.SubExpress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

final class QueryAllExpressThread extends Thread
{
  final AddOrderPullActivity activity;
  final ArrayList list;
  final String orderId;
  final CountDownLatch latch;

  QueryAllExpressThread(AddOrderPullActivity activity, ArrayList list, String orderId, CountDownLatch countDownLatch)
  {
    super();
    this.activity = activity;
    this.list = list;
    this.orderId = orderId;
    this.latch = countDownLatch;
  }

  public final void run()
  {
    super.run();
    Iterator localIterator = this.list.iterator();
    while (localIterator.hasNext())
    {
      SubExpress localSubExpress = (SubExpress)localIterator.next();
      ApiResult localApiResult = OrderApi.queryExnum(this.orderId, localSubExpress.exid, localSubExpress.exnum);
      this.activity.runOnUiThread(new HandleQueryResultRunnable(this, localApiResult, localSubExpress));
      // The count drops as soon as the result is posted, not when the UI has finished applying it.
      this.latch.countDown();
    }
  }
}
