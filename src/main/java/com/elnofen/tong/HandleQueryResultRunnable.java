/*
 * Applies one QueryAllExpressThread result on the UI thread. On code 0 it parses the response into
 * the SubExpress and saves it through OrderManager. It then clears the refreshing flag, redraws
 * the list, and runs parseExpress work when parsing produced an array.
 */
package com.elnofen.tong;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;

import org.json.JSONArray;

final class HandleQueryResultRunnable
  implements Runnable
{
  final QueryAllExpressThread task;
  final ApiResult result;
  final SubExpress express;

  HandleQueryResultRunnable(QueryAllExpressThread task, ApiResult result, SubExpress express)
  {
    this.task = task;
    this.result = result;
    this.express = express;
  }

  public final void run()
  {
	  
    JSONArray localJSONArray = null;
    if (this.result.code == 0)
    {
      localJSONArray = this.express.parseResponse(this.result);
      OrderManager.getInstance().updateSubExpress(this.express);
    }
    // Cleared whatever the result code, so a failed query also leaves the refreshing state.
    this.express.isRefreshing = false;
    this.task.activity.mSubExpressAdapter.notifyDataSetChanged();
    // This runnable already runs on the UI thread, so runOnUiThread executes parseExpress's
    // Runnable immediately rather than queueing it.
    if (localJSONArray != null)
      this.task.activity.runOnUiThread(this.task.activity.parseExpress(this.express, localJSONArray));
  }
}
