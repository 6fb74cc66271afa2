package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

/**
 * Same steps as TabExpressInitRunnable: refresh or load cached data, then show the banner.
 */
final class TabExpressStartRunnable implements Runnable {
    final TabExpressActivity activity;

    TabExpressStartRunnable(TabExpressActivity activity) {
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
