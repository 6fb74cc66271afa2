/*
 * Hands only the save request's result code, not the whole result, to ExnumSaveThread's callback
 * on the main thread.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiResult;

final class ExnumSaveCallback implements Runnable {
    final ExnumSaveThread task;
    final ApiResult response;

    ExnumSaveCallback(ExnumSaveThread thread, ApiResult result) {
        this.task = thread;
        this.response = result;
    }

    @Override
    public final void run() {
        this.task.callback.onResult(this.response.code);
    }
}
