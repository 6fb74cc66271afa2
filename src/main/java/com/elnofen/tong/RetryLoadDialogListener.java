/*
 * Calls loadData again on any dialog button and leaves the qauth flag as it is.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class RetryLoadDialogListener implements DialogInterface.OnClickListener
{
  RetryLoadDialogListener(BrowserActivity browseractivity)
  {
    activity = browseractivity;
  }
  public final void onClick(DialogInterface dialogintreface, int i)
  {
    activity.loadData();
  }
  final BrowserActivity activity;
}
