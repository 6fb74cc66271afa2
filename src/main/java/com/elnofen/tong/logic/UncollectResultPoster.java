/*
 * Passes the uncollect request's result unchanged to UncollectThread's callback, on the looper of
 * the handler it was posted to.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;

final class UncollectResultPoster implements Runnable {
    final UncollectThread task;
    final ApiResult response;

    UncollectResultPoster(UncollectThread thread, ApiResult result) {
        this.task = thread;
        this.response = result;
    }

    @Override
    public final void run() {
        if (this.task.callback != null) this.task.callback.onResult(response);
    }
}
