/*
 * Copies the clicked dialog entry to the clipboard; items must match the dialog list order because
 * the click index reads it directly.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class CopyTextDialogListener implements DialogInterface.OnClickListener
{
  CopyTextDialogListener(ExpressDetailActivity expressdetailactivity, String items[])
  {
    activity = expressdetailactivity;
    this.items = items;
  }
  public final void onClick(DialogInterface dialogintreface, int i)
  {
    activity.copyToClip(items[i]);
  }
  final ExpressDetailActivity activity;
  final String items[];
}
