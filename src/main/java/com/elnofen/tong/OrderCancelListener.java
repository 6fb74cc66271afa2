package com.elnofen.tong;

import android.content.DialogInterface;

final class OrderCancelListener implements android.content.DialogInterface.OnCancelListener {
    final TabOrderActivity activity;

    OrderCancelListener(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    /**
     * On dialog cancel the activity's order list view gets its onRefreshComplete() call.
     */
    public final void onCancel(DialogInterface dialoginterface) {
        activity.mOrderListView.onRefreshComplete();
    }
}
