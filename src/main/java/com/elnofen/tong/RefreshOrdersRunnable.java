/*
 * Runs on the UI thread. Unless ExpressManager still needs a refresh, it reloads the orders
 * through initData and redraws them; otherwise it shows the load-failed state. The progress
 * indicator is hidden in both cases.
 */
package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

final class RefreshOrdersRunnable implements Runnable {
    final TabOrderActivity activity;

    RefreshOrdersRunnable(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    public final void run() {
        if (!ExpressManager.getInstance().needsRefresh()) {
            activity.initData();
            activity.mOrderAdapter.notifyDataSetChanged();
        } else {
            activity.showLoadFailed();
        }
        activity.hideProgress();
    }
}
