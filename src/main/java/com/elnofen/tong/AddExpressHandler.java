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
    // 10001 shows the content and 10002 closes the screen; other codes are ignored.
    if(message.what == 10001)
      activity.showContent();
    else
    if(message.what == 10002)
    {
      activity.finish();
      // These are the platform fade-in and fade-out animation ids.
      activity.overridePendingTransition(0x10a0000, 0x10a0001);
    }
  }
  final AddExpressActivity activity;
}
