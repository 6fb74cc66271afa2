/*
 * Relays messages to the activity it holds: code 10001 shows the content, and 10002 finishes the
 * activity with a fade transition. Any other code gets only the base handling.
 */
package com.elnofen.tong;

import android.os.Handler;
import android.os.Message;

final class AddExpressHandler extends Handler
{
  AddExpressHandler(AddExpressActivity addexpressactivity)
  {
    activity = addexpressactivity;
  }
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    if(message.what == 10001)
      activity.showContent();
    else
    if(message.what == 10002)
    {
      activity.finish();
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }
  final AddExpressActivity activity;
}
