package com.elnofen.widget;

/** Called once when a pull past the threshold is released. */
public interface OnRefreshListener {
    /**
     * Called on the UI thread from the touch handler. The header stays in refreshing state until
     * onRefreshComplete.
     */
    void onRefresh();
}
