package com.elnofen.tong.utils;

public final class FileUtils {

    /**
     * "1.0.1" gives 101: the dots are dropped and the digits parsed. Anything else throws.
     */
    public static int parseVersionCode(String version) {
        // The parts carry no weight: "1.10" and "11.0" both give 110.
        return Integer.parseInt(version.replace(".", ""));
    }
}
