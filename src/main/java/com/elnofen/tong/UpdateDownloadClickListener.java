package com.elnofen.tong;

import android.content.DialogInterface;

import com.elnofen.tong.data.LoginState;
import com.elnofen.tong.utils.ApkDownloader;

/**
 * Starts the APK download for info.updateUrl, then dismisses the dialog.
 */
final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final LoginState info;

    UpdateDownloadClickListener(MainTabActivity activity, LoginState info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        new ApkDownloader(this.info.updateUrl).startDownload();
        dialog.dismiss();
    }
}
