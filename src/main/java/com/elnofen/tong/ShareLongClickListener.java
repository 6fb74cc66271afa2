/*
 * Long-press handler that starts the activity's screen capture for sharing. It returns false, so
 * the long click is not reported as consumed.
 */
package com.elnofen.tong;

import android.view.View;

final class ShareLongClickListener implements View.OnLongClickListener {
    final TabOrderActivity activity;

    ShareLongClickListener(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    public final boolean onLongClick(View view) {
        activity.captureScreenToShare();
        return false;
    }
}
