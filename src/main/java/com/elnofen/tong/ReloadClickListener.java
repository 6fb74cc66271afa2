/*
 * Calls the activity's onReload whenever the view it is attached to is clicked.
 */
package com.elnofen.tong;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
  ReloadClickListener(BaseActivity baseactivity)
  {
    activity = baseactivity;
  }
  public final void onClick(View view)
  {
    activity.onReload();
  }

  final BaseActivity activity;
}
