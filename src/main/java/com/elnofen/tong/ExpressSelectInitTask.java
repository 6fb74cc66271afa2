/*
 * When the manager still needs a refresh this shows the load-failed state, otherwise it fills the
 * selection data; either way it hides the progress.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

final class ExpressSelectInitTask implements Runnable
{
  ExpressSelectInitTask(ExpressSelectActivity express_select_activity)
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
