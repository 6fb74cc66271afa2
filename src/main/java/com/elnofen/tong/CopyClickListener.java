/*
 * Positive-button handler for the dialog built by CopyOnLongClickListener. It passes the captured
 * text to the owning activity's copyToClip.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class CopyClickListener
  implements DialogInterface.OnClickListener
{
  final CopyOnLongClickListener listener;
  final String text;

  CopyClickListener(CopyOnLongClickListener listener, String text)
  {
    this.listener = listener;
    this.text = text;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.listener.activity.copyToClip(this.text);
  }
}
