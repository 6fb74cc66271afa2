package com.elnofen.tong;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the activity field is unused.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    DismissClickListener(MainTabActivity activity) {
        this.activity = activity;
    }

    final public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
