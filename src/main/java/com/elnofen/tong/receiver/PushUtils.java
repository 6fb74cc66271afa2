/*
 * Static push helpers: one reads a string from the application-level meta-data in the manifest,
 * and the other stores the bind state in the default SharedPreferences.
 */
package com.elnofen.tong.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Push helper methods.
 */
public final class PushUtils {

    /**
     * Push bind tag flag.
     */
    public static String bindFlag = "";

    /**
     * get property of specific key in metadata, only support applicaiton level.
     */
    public static String getMetaData(final Context ctx, final String key) {
        // Stays null when ctx or key is null, the package is not found, there is no meta-data, or
        // the key is absent.
        String ret = null;
        if (null != ctx && null != key) {
            try {
                final PackageManager packageManager = ctx.getPackageManager();
                ApplicationInfo applicationInfo;
                applicationInfo = packageManager.getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);

                Bundle bundle = null;
                if (null != applicationInfo) {
                    bundle = applicationInfo.metaData;
                }
                if (null != bundle) {
                    // Bundle.getString returns null if the value under key is not a String, for
                    // example a number written in the manifest.
                    ret = bundle.getString(key);
                }
            } catch (final PackageManager.NameNotFoundException e) {

            }
        }
        return ret;
    }

    /**
     * Save whether the push bind is in place.
     * 
     * @param bind
     *            bind flag.
     */
    public static void saveBindFlag(final Context ctx, boolean bind) {
        // Stored as the text ok or not under bind_flag, not as a boolean.
        final String data = bind ? "ok" : "not";
        final SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(ctx);

        final SharedPreferences.Editor ed = sp.edit();
        final String key = "bind_flag";
        ed.putString(key, data);
        // commit writes synchronously, so the flag is saved by the time this returns.
        ed.commit();

    }

}
