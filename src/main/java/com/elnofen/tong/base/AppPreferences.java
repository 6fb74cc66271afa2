/*
 * Single store for the app's persisted ids and flags, all kept in the private "app_prefs" file and
 * read with a default when a key was never written. The instance is created when the class loads,
 * so App must already exist by then, and getInstance never builds another. Each setter commits
 * synchronously, so the value is on disk when the call returns. Defaults differ by key:
 * show_update_notify, need_push and first_synchro start true, and the others start false, 0 or
 * null.
 */
package com.elnofen.tong.base;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {

    private static AppPreferences instance = new AppPreferences();
    private SharedPreferences prefs;

    private AppPreferences() {
        // App.getInstance() must be non-null here. If this class loaded before
        // Application.onCreate, the call would throw NullPointerException.
        prefs = App.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /** Anonymous uid from reg.uid; null when none was ever stored. */
    public String getUid() {
        return prefs.getString("uid", null);
    }

    public void setUid(String uid) {
        // commit writes on the calling thread and returns only after the write finishes, unlike
        // apply.
        prefs.edit().putString("uid", uid).commit();
    }

    /**
     * The logged-in uid is stored under its own key, separate from the anonymous "uid".
     */
    public String getLoginedUid() {
        return prefs.getString("logined_uid", null);
    }

    public String getSid() {
        return prefs.getString("sid", null);
    }

    public String getPic() {
        return prefs.getString("pic", null);
    }

    public String getName() {
        return prefs.getString("name", null);
    }

    public String getEmail() {
        return prefs.getString("email", null);
    }

    public String getVid() {
        return prefs.getString("vid", null);
    }

    /**
     * All six values go through one editor and one commit, so they change together. A null
     * argument removes that key rather than storing a value.
     */
    public void saveLoginInfo(String loginedUid, String vid, String pic, String sid, String email, String name) {
        prefs.edit().putString("logined_uid", loginedUid).putString("vid", vid).putString("pic", pic)
                .putString("sid", sid).putString("email", email).putString("name", name).commit();
    }

    /** True once the first-run guide of the orders tab was seen. */
    public boolean isTabOrder() {
        return prefs.getBoolean("tab_order", false);
    }

    public void markTabOrder() {
        prefs.edit().putBoolean("tab_order", true).commit();
    }

    public boolean isShowUpdateNotify() {
        // Defaults to true, so the notice shows until hideUpdateNotify is called once.
        return prefs.getBoolean("show_update_notify", true);
    }

    public void hideUpdateNotify() {
        prefs.edit().putBoolean("show_update_notify", false).commit();
    }

    /** Time in ms of the last background sync. */
    public long getStartUp() {
        // Gives 0 when no sync has been recorded, which makes any elapsed-time check treat the
        // last sync as very old.
        return prefs.getLong("start_up", 0);
    }

    public void setStartUp(long time) {
        prefs.edit().putLong("start_up", time).commit();
    }

    /** Id of the ad the user closed. */
    public String getAdId() {
        return prefs.getString("ad_id", null);
    }

    public void setAdId(String adId) {
        prefs.edit().putString("ad_id", adId).commit();
    }

    /** Highest deal gid seen. */
    public int getMaxId() {
        return prefs.getInt("max_id", 0);
    }

    public void setMaxId(int maxId) {
        prefs.edit().putInt("max_id", maxId).commit();
    }

    public boolean isNeedPush() {
        // Defaults to true, so pushes are wanted until the user turns them off.
        return prefs.getBoolean("need_push", true);
    }

    public void setNeedPush(boolean needPush) {
        prefs.edit().putBoolean("need_push", needPush).commit();
    }

    /** Push id reported by the last bind. */
    public String getClientId() {
        return prefs.getString("client_id", null);
    }

    public void setClientId(String clientId) {
        prefs.edit().putString("client_id", clientId).commit();
    }

    /** True while the first login still has to upload the local numbers. */
    public boolean isFirstSynchro() {
        // Defaults to true until setFirstSynchro(false) is stored.
        return prefs.getBoolean("first_synchro", true);
    }

    public void setFirstSynchro(boolean first) {
        prefs.edit().putBoolean("first_synchro", first).commit();
    }

    public boolean isShowPreferential() {
        // Defaults to false until markShowPreferential sets it.
        return prefs.getBoolean("show_preferential", false);
    }

    public void markShowPreferential() {
        prefs.edit().putBoolean("show_preferential", true).commit();
    }
}
