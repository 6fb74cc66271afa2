package com.elnofen.tong;

import android.content.DialogInterface;

/**
 * Copy button of the long-press dialog; copies the captured text through the activity.
 */
final class CopyClickListener
  implements DialogInterface.OnClickListener
{
  final CopyOnLongClickListener listener;
  final String text;

  CopyClickListener(CopyOnLongClickListener activity, String text)
  {
    this.listener = activity;
    this.text = text;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.listener.activity.copyToClip(this.text);
  }
}
