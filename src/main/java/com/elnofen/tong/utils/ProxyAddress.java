package com.elnofen.tong.utils;

/** A proxy host and port read from the preferred APN. */
final class ProxyAddress {
    String host;
    /**
     * Kept as read; nothing here checks its range.
     */
    int port;
}
