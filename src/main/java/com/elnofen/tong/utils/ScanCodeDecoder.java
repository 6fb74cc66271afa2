package com.elnofen.tong.utils;

import android.util.Base64;

/**
 * Reads the body of a scanned "number##body" code: Base64 of UTF-8 "exid||exnum".
 */
public final class ScanCodeDecoder {

    /**
     * The decoded "exid||exnum" text when exid is non-empty and exnum, if present, equals key;
     * otherwise null.
     */
    public static String decode(String key, String body) {
        try {
            String text = new String(Base64.decode(body, Base64.DEFAULT), "UTF-8");
            // split drops trailing empty fields, so "abc||" gives one field and passes without the
            // exnum check.
            String[] fields = text.split("\\|\\|");
            if (fields.length == 0 || fields[0].length() == 0
                    || (fields.length > 1 && !fields[1].equals(key))) {
                return null;
            }
            return text;
        } catch (Exception e) {
            return null;
        }
    }
}
