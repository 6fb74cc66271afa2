/*
 * Shows a toast with the given message, then hides the browser's progress layout; both steps touch
 * views, so run it on the UI thread.
 */
package com.elnofen.tong;

import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable
{

  ToastRunnable(BrowserActivity browseractivity, String s)
  {
    activity = browseractivity;
    message = s;
  }

  public final void run()
  {
    Toast.makeText(activity, message, 3).show();
    activity.progresslayout.setVisibility(View.INVISIBLE);
  }

  final BrowserActivity activity;
  final String message;
}
