/*
 * Final UI-thread step of QuerySubExpressThread: clears the express's refreshing flag, redraws the
 * list, and shows an update-failed toast with the express number only when success is false.
 */
package com.elnofen.tong;

import android.widget.Toast;

final class ReportUpdateFailRunnable
  implements Runnable
{
  final QuerySubExpressThread task;
  final boolean success;

  ReportUpdateFailRunnable(QuerySubExpressThread task, boolean success)
  {
    this.task = task;
    this.success = success;
  }

  public final void run()
  {
    this.task.express.isRefreshing = false;
    this.task.activity.mSubExpressAdapter.notifyDataSetChanged();
    if (!this.success)
      Toast.makeText(this.task.activity, this.task.express.exnum + "更新失败", Toast.LENGTH_SHORT).show();
  }
}
