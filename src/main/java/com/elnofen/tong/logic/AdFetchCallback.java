/*
 * Carries a fetched ad result to the main thread and hands it to the callback of the AdFetchThread
 * that produced it.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;

final class AdFetchCallback implements Runnable {
    final AdFetchThread task;
    final ApiResult response;

    AdFetchCallback(AdFetchThread thread, ApiResult result) {
        this.task = thread;
        this.response = result;
    }

    @Override
    public final void run() {
        this.task.callback.onResult(this.response);
    }
}
