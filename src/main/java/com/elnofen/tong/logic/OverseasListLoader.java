/*
 * Refreshes the overseas express list in the background when the manager's constructor finds its
 * cache needs an update.
 */
package com.elnofen.tong.logic;

final class OverseasListLoader extends Thread {
    final ExpressManager manager;

    OverseasListLoader(ExpressManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
        this.manager.requestOverseasList();
    }
}
