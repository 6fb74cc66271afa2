package com.elnofen.tong;

import android.content.DialogInterface;

/**
 * Dialog button that closes the main activity.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    FinishClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
