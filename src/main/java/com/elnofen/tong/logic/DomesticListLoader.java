/*
 * Refreshes the domestic express list in the background when the manager's constructor finds its
 * cache needs an update.
 */
package com.elnofen.tong.logic;

final class DomesticListLoader extends Thread {
    final ExpressManager manager;

    DomesticListLoader(ExpressManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
        this.manager.requestDomesticList();
    }
}
