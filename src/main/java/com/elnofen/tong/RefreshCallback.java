package com.elnofen.tong;

/**
 * Refresh hook that receives one int argument.
 */
public interface RefreshCallback {
    void onRefresh(int i);
}
