package com.elnofen.tong;

import com.elnofen.tong.data.LoginState;

/**
 * Posts the update dialog for the given login state, so it runs on the UI thread.
 */
final class UpdateDialogRunnable implements Runnable {
    final MainTabActivity activity;
    final LoginState info;

    UpdateDialogRunnable(MainTabActivity activity, LoginState info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    final public void run() {
        this.activity.showUpdateDialog(this.info);
    }
}
