package com.elnofen.tong.utils;

import android.widget.Toast;

import com.elnofen.tong.base.App;

/**
 * Shows a download error; posted to the main looper, since the download thread has no looper to
 * show a toast on.
 */
final class ErrorToastRunnable implements Runnable {
    final String message;

    ErrorToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        // Uses the application context, so the toast holds on to no activity.
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
