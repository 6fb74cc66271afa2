package com.elnofen.tong;

import android.content.DialogInterface;

/**
 * Cancelling the dialog closes the main activity as well.
 */
final class FinishCancelListener implements DialogInterface.OnCancelListener {
    final MainTabActivity activity;

    FinishCancelListener(MainTabActivity activity) {
        this.activity = activity;
    }

    final public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
