/*
 * Passes the collect request's result unchanged to CollectThread's callback, on the looper of the
 * handler it was posted to.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;

final class CollectResultPoster implements Runnable {
    final CollectThread task;
    final ApiResult response;

    CollectResultPoster(CollectThread thread, ApiResult result) {
        this.task = thread;
        this.response = result;
    }

    @Override
    public final void run() {
        this.task.callback.onResult(response);
    }
}
