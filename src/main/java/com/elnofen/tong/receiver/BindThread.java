/*
 * Runs off the caller's thread after a push bind: joins the app id, user id and channel id with
 * underscores into one client id (for example a, u and c give a_u_c), stores it in AppPreferences,
 * and passes it with the push-enabled setting to ApiClient.reportPushId.
 */
package com.elnofen.tong.receiver;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.base.AppPreferences;

final class BindThread extends Thread {
    final MyPushMessageReceiver receiver;
    final String appId;
    final String userId;
    final String channelId;
    BindThread(final MyPushMessageReceiver receiver,String appid,String userId,String channelId) {
        super();
        this.receiver = receiver;
        this.appId = appid;
        this.userId = userId;
        this.channelId = channelId;
    }
    @Override
    public final void run() {
        super.run();
        String pushUid = appId + "_" + userId + "_"
                + channelId;
        AppPreferences.getInstance().setClientId(pushUid);
        boolean isPushEnable = AppPreferences.getInstance().isNeedPush();
        ApiClient.reportPushId(pushUid, isPushEnable);  
    }
 
}
