/*
 * Reports a failed uncollect request to the thread's callback by passing null in place of a
 * result.
 */
package com.elnofen.tong.logic;

final class UncollectFailPoster implements Runnable {
    final UncollectThread task;

    UncollectFailPoster(UncollectThread thread) {
        this.task = thread;
    }

    @Override
    public final void run() {
        if (this.task.callback != null) this.task.callback.onResult(null);
    }
}
