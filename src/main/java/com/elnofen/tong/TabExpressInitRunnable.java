package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

/**
 * Refreshes the express data when the manager asks for it, otherwise loads what is cached; the
 * banner shows either way.
 */
final class TabExpressInitRunnable implements Runnable {
    final TabExpressActivity activity;

    TabExpressInitRunnable(TabExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        if (ExpressManager.getInstance().needsRefresh()) {
            this.activity.refreshData();
        } else {
            this.activity.initData();
        }
        this.activity.showBanner();
    }
}
