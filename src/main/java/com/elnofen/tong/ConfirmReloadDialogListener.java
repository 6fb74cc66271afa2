/*
 * On any dialog button, clears the qauth flag and then calls loadData, so later loads no longer
 * take the qauth path.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

final class ConfirmReloadDialogListener implements DialogInterface.OnClickListener
{
    ConfirmReloadDialogListener(BrowserActivity browseractivity)
    {
      activity = browseractivity;
    }

    public final void onClick(DialogInterface dialogintreface, int i)
    {
        activity.isQauthRequired = false;
        activity.loadData();
    }

    final BrowserActivity activity;
}
