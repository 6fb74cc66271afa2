/*
 * Shows a toast on the UI thread saying that the order with the given title has finished updating.
 */
package com.elnofen.tong;

import android.widget.Toast;

final class ShowUpdateDoneRunnable
  implements Runnable
{
  final AwaitUpdateThread task;

  ShowUpdateDoneRunnable(AwaitUpdateThread task)
  {
    this.task = task;
  }

  public final void run()
  {
    Toast.makeText(this.task.activity, "运单:" + this.task.order.title + "更新完成", Toast.LENGTH_SHORT).show();
  }
}
