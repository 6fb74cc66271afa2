package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.api.ApiResult;

/**
 * Runs on the UI thread; closes the progress and ends the screen only when code is 0.
 */
final class FeedbackResultRunnable implements Runnable {
    final FeedbackSubmitThread submitThread;
    final ApiResult result;

    FeedbackResultRunnable(FeedbackSubmitThread submitThread, ApiResult result) {
        this.submitThread = submitThread;
        this.result = result;
    }

    @Override
    final public void run() {
        this.submitThread.activity.dismissProgress();
        if (this.result.code == 0) {
            this.submitThread.activity.finish();
            // The context is the activity just finished; the toast is still shown.
            Toast.makeText(this.submitThread.activity, "提交成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.submitThread.activity, this.result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
