/*
 * Delivers the unread count to the check thread's callback on the main thread, as an int.
 */
package com.elnofen.tong.logic;

final class UnreadCountCallback implements Runnable {
    final UnreadCheckThread thread;
    final int count;

    UnreadCountCallback(UnreadCheckThread t, int n) {
        this.thread = t;
        this.count = n;
    }

    @Override
    public final void run() {
        this.thread.callback.onResult(this.count);
    }
}
