package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

/**
 * Shows the load-failed view when the express data is stale, otherwise loads what is cached; the
 * progress hides either way.
 */
final class TabExpressInitRunnable implements Runnable {
    final TabExpressActivity activity;

    TabExpressInitRunnable(TabExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        if (ExpressManager.getInstance().needsRefresh()) {
            this.activity.showLoadFailed();
        } else {
            this.activity.initData();
        }
        this.activity.hideProgress();
    }
}
