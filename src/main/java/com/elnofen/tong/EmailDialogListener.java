/*
 * Handles taps in a dialog whose entries come in pairs for each address: one entry composes a mail
 * to the address and the other copies it through the activity's copyToClip.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class EmailDialogListener implements DialogInterface.OnClickListener
{
  EmailDialogListener(ExpressDetailActivity expressdetailactivity, String emails[])
  {
    activity = expressdetailactivity;
    this.emails = emails;
  }
  // Even entries write a mail to the address, odd entries copy it.
  public final void onClick(DialogInterface dialogintreface, int i)
  {
    // Each address owns two entries, so i / 2 picks the address and the parity picks the action.
    // For example, entry 3 copies emails[1].
    if(i % 2 == 0)
    {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emails[i / 2]));
      activity.startActivity(intent);
    } else
    {
      activity.copyToClip(emails[i / 2]);
    }
  }
  final ExpressDetailActivity activity;
  final String emails[];
}
