package com.elnofen.tong;

import android.content.DialogInterface;

import com.elnofen.tong.data.LoginState;
import com.elnofen.tong.utils.ApkDownloader;

/**
 * Finishes the activity first, then starts the APK download.
 */
final class ExitAndUpdateClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final LoginState info;

    ExitAndUpdateClickListener(MainTabActivity activity, LoginState info) {
        this.activity = activity;
        this.info = info;
    }

    final public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        new ApkDownloader(this.info.updateUrl).startDownload();
    }
}
