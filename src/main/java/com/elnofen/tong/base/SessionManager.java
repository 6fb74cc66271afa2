package com.elnofen.tong.base;

import android.text.TextUtils;

public final class SessionManager {
   
    /**
     * Created eagerly at class load, so the preference values are read once, when the class is
     * first used.
     */
    private static SessionManager instance = new SessionManager();
    private AppPreferences prefs;
    private String fallbackName = null;
    private String displayName, appId, appSecret, channelId, region, locale;
    private String uid, deviceId = null;
    private String phone, token;

    /**
     * Fields are loaded from preferences under getter names that differ from the fields they fill;
     * keep this mapping in step with saveLoginInfo's argument order.
     */
    private SessionManager() {
        prefs = AppPreferences.getInstance();
        fallbackName = prefs.getUid();
        displayName = prefs.getLoginedUid();
        appId = prefs.getSid();
        appSecret = prefs.getPic();
        channelId = prefs.getName();
        region = prefs.getEmail();
        locale = prefs.getVid();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Falls back to fallbackName when displayName is null or empty; may still return null if
     * neither was ever stored.
     */
    public final String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return fallbackName;
        }
        return displayName;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }
    
    public final String getUid() {
        return uid;
    }

    /**
     * Also writes through to preferences, unlike the other setters, which keep values in memory
     * only.
     */
    public final void setFallbackName(String name) {
        fallbackName = name;
        prefs.setUid(name);
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * True only when both appId and displayName are non-empty.
     */
    public final boolean isConfigured() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(displayName);
    }

    /**
     * The uid argument becomes displayName, not the uid field. Values are persisted in a different
     * order from the parameter list.
     */
    public final void update(String appId, String locale, String channelId, String appSecret, String region, String uid) {
        this.appId = appId;
        this.locale = locale;
        this.channelId = channelId;
        this.appSecret = appSecret;
        this.region = region;
        this.displayName = uid;
        prefs.saveLoginInfo(uid, locale, appSecret, appId, region, channelId);
    }

    /**
     * Clears every persisted value to empty strings but keeps the current displayName, so
     * isConfigured becomes false.
     */
    public final void reset() {
        update("", "", "", "", "", displayName);
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final String getChannelId() {
        return channelId;
    }
}
