/*
 * Saves a QuerySubExpressThread's SubExpress and the activity's order through OrderManager; it is
 * posted only after a query returned code 0.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.OrderManager;

final class SaveSubExpressRunnable
  implements Runnable
{
  final QuerySubExpressThread task;

  SaveSubExpressRunnable(QuerySubExpressThread task)
  {
    this.task = task;
  }

  public final void run()
  {
    OrderManager.getInstance().updateSubExpress(this.task.express);
    OrderManager.getInstance().updateOrder(this.task.activity.mOrder);
  }
}
