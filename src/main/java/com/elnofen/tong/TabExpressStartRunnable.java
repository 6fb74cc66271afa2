package com.elnofen.tong;

import com.elnofen.tong.logic.ExpressManager;

/**
 * Same steps as TabExpressInitRunnable: show the load failure or load cached data, then hide the progress.
 */
final class TabExpressStartRunnable implements Runnable {
    final TabExpressActivity activity;

    TabExpressStartRunnable(TabExpressActivity activity) {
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
