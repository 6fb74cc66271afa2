/*
 * Reports a failed unread check as a count of 0, the same as having nothing unread.
 */
package com.elnofen.tong.logic;

final class UnreadFailCallback implements Runnable {
    final UnreadCheckThread thread;

    UnreadFailCallback(UnreadCheckThread t) {
        this.thread = t;
    }

    @Override
    public final void run() {
        this.thread.callback.onResult(0);
    }
}
