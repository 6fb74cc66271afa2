/*
 * Acts on the carrier URL dialog: even choices open the carrier's url through a view intent, and
 * odd ones copy it. Only the parity of the index matters, e.g. index 3 copies.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ExpressUrlDialogListener implements DialogInterface.OnClickListener
{
  ExpressUrlDialogListener(ExpressDetailActivity expressdetailactivity)
  {
    activity = expressdetailactivity;
  }
  public final void onClick(DialogInterface dialogintreface, int i)
  {
    if(i % 2 == 0)
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.mExpressInfo.url));
      activity.startActivity(intent);
    } else
    {
      activity.copyToClip(activity.mExpressInfo.url);
    }
  }
  final ExpressDetailActivity activity;
}
