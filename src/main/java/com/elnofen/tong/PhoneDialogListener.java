/*
 * Acts on a phone-number dialog whose list holds two entries for each number.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PhoneDialogListener implements DialogInterface.OnClickListener
{
  PhoneDialogListener(ExpressDetailActivity expressdetailactivity, String phoneNumbers[])
  {
    activity = expressdetailactivity;
    this.phoneNumbers = phoneNumbers;
  }
  // Even entries dial the number, odd entries copy it.
  public final void onClick(DialogInterface dialogintreface, int i)
  {
    if(i % 2 == 0)
    {
      // i / 2 maps a pair of entries back to one number: entries 0 and 1 use phoneNumbers[0], and
      // entries 4 and 5 use phoneNumbers[2].
      Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumbers[i / 2]));
      activity.startActivity(intent);
    } else
    {
      activity.copyToClip(phoneNumbers[i / 2]);
    }
  }
  final ExpressDetailActivity activity;
  final String phoneNumbers[];
}
