/*
 * Runs on the UI thread after an OrderQueryThread finishes, saving that thread's SubExpress and
 * the activity's order through OrderManager.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class SaveOrderRunnable
  implements Runnable
{
  final OrderQueryThread task;

  SaveOrderRunnable(OrderQueryThread task)
  {
    this.task = task;
  }

  public final void run()
  {
    OrderManager.getInstance().updateSubExpress(this.task.express);
    OrderManager.getInstance().updateOrder(this.task.activity.mOrder);
  }
}
