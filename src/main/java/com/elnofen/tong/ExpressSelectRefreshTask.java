/*
 * Runs the same check as the init task: if a refresh is still needed it shows the load-failed
 * state, else it fills the data, then always hides the progress.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

final class ExpressSelectRefreshTask implements Runnable
{
  ExpressSelectRefreshTask(ExpressSelectActivity express_select_activity)
  {
    activity = express_select_activity;
  }
  public final void run()
  {
    if(ExpressManager.getInstance().needsRefresh())
      activity.showLoadFailed();
    else
      activity.initData();
    activity.hideProgress();
  }
  final ExpressSelectActivity activity;
}
