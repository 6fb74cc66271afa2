package com.elnofen.tong.base;

import android.text.TextUtils;

public final class SessionManager {
   
    /**
     * Created eagerly at class load, so the preference values are read once, when the class is
     * first used.
     */
    private static SessionManager instance = new SessionManager();
    private AppPreferences prefs;
    private String anonymousUid = null;
    private String loginedUid, sid, pic, name, email, vid;
    private String qqQun, favUrl = null;
    private String qqSso, sinaSso;

    private SessionManager() {
        prefs = AppPreferences.getInstance();
        anonymousUid = prefs.getUid();
        loginedUid = prefs.getLoginedUid();
        sid = prefs.getSid();
        pic = prefs.getPic();
        name = prefs.getName();
        email = prefs.getEmail();
        vid = prefs.getVid();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Falls back to anonymousUid when loginedUid is null or empty; may still return null if
     * neither was ever stored.
     */
    public final String getCurrentUid() {
        if (TextUtils.isEmpty(loginedUid)) {
            return anonymousUid;
        }
        return loginedUid;
    }

    public final void setQqQun(String qqQun) {
        this.qqQun = qqQun;
    }
    
    public final String getQqQun() {
        return qqQun;
    }

    /**
     * Also writes through to preferences, unlike the other setters, which keep values in memory
     * only.
     */
    public final void setAnonymousUid(String uid) {
        anonymousUid = uid;
        prefs.setUid(uid);
    }

    public final String getFavUrl() {
        return favUrl;
    }

    public final void setFavUrl(String favUrl) {
        this.favUrl = favUrl;
    }

    public final String getQqSso() {
        return qqSso;
    }

    public final void setQqSso(String qqSso) {
        this.qqSso = qqSso;
    }

    public final String getSinaSso() {
        return sinaSso;
    }

    public final void setSinaSso(String sinaSso) {
        this.sinaSso = sinaSso;
    }

    /**
     * True only when both sid and loginedUid are non-empty.
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(loginedUid);
    }

    /**
     * Values are persisted in a different order from the parameter list.
     */
    public final void update(String sid, String vid, String name, String pic, String email, String loginedUid) {
        this.sid = sid;
        this.vid = vid;
        this.name = name;
        this.pic = pic;
        this.email = email;
        this.loginedUid = loginedUid;
        prefs.saveLoginInfo(loginedUid, vid, pic, sid, email, name);
    }

    /**
     * Clears every persisted value to empty strings but keeps the current loginedUid, so
     * isLoggedIn becomes false.
     */
    public final void reset() {
        update("", "", "", "", "", loginedUid);
    }

    public final String getSid() {
        return sid;
    }

    public final String getPic() {
        return pic;
    }

    public final String getName() {
        return name;
    }
}
