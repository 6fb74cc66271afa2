/*
 * Refreshes the forward express list in the background when the manager's constructor finds its
 * cache needs an update.
 */
package com.elnofen.tong.logic;

final class ForwardListLoader extends Thread {
    final ExpressManager manager;

    ForwardListLoader(ExpressManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
        this.manager.requestForwardList();
    }
}
