/*
 * Handles the sync dialog's choices. Index 0 shows the progress view and loads orders, and
 * SyncResultCallback handles the result. Any other index opens LoginActivity.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;

import com.elnofen.tong.logic.OrderLoader;

final class SyncDialogListener implements android.content.DialogInterface.OnClickListener {
    final TabOrderActivity activity;

    SyncDialogListener(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0) {
            activity.showSuperProgress();
            OrderLoader.loadOrders(new SyncResultCallback(this));
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
}
