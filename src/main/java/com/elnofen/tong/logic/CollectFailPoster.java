/*
 * Reports a failed collect request by passing null to the collect thread's callback.
 */
package com.elnofen.tong.logic;

final class CollectFailPoster implements Runnable {
    final CollectThread task;

    CollectFailPoster(CollectThread thread) {
        this.task = thread;
    }

    @Override
    public final void run() {
        this.task.callback.onResult(null);
    }
}
