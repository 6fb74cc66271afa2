/*
 * Handles one push payload, a JSON object with a cmd field, on a worker thread. For push.exprocess
 * it walks three parallel arrays and looks up each tracking number among the local SubExpress
 * records. Each match is refreshed through OrderApi.queryExnum and saved through OrderManager,
 * then one summary notification is posted through MyPushMessageReceiver and its static
 * expressNotified flag is set. For push.info_v1 it posts a single title-and-message notification
 * under the fixed id 1000. Nothing runs when the message is empty or push is off in
 * AppPreferences, and any exception ends the run after its trace is printed.
 */
package com.elnofen.tong.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.ResultData;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageThread extends Thread {
    final MyPushMessageReceiver receiver;
    String message;

    public MessageThread(final MyPushMessageReceiver receiver, String message) {
        super();
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public final void run() {
        super.run();
        // The push setting is read when the thread runs, so a message that arrives after push is
        // turned off is dropped without being parsed.
        if (TextUtils.isEmpty(message)
                || !AppPreferences.getInstance().isNeedPush()) {
            return;
        }
        try {
            JSONObject response = new JSONObject(message);
            // optString gives an empty string for a missing cmd, which matches neither command, so
            // such payloads do nothing.
            if (TextUtils.equals(response.optString("cmd"),
                    "push.exprocess")) {
                // getInt and getJSONObject throw when time or data is missing or has the wrong
                // type, and the catch at the end then drops the whole message.
                int time = response
                        .getInt("time");
                JSONObject expressUpdateData = response
                        .getJSONObject("data");
                JSONArray exids = expressUpdateData
                        .optJSONArray("ex_list");
                JSONArray msgs = expressUpdateData
                        .optJSONArray("msg_list");
                JSONArray exnums = expressUpdateData
                        .optJSONArray("num_list");
                // The three arrays are matched by index, so all must exist and share one length;
                // for example 3, 3 and 2 entries skip every update, though the statistics event
                // below is still logged.
                if (exids != null
                        && msgs != null
                        && exnums != null
                        && exids.length() == msgs
                                .length()
                        && exids.length() == exnums
                                .length()) {
                    final int MAX = exids.length();
                    ArrayList changedList = new ArrayList();
                    for (int index = 0; index < MAX; index++) {
                        // Each entry carries the message-wide time, and the notification methods
                        // later read its exid and msg.
                        ResultData resultData = new ResultData();
                        resultData.exid = exids
                                .getString(index);
                        resultData.msg = msgs
                                .getString(index);
                        // The tracking number from num_list is used to look up the local SubExpress.
                        resultData.exnum = exnums
                                .getString(index);
                        resultData.time = time;
                        SubExpress express = OrderManager
                                .getInstance().findSubExpressByNum(
                                        resultData.exnum);
                        // Numbers with no local record are skipped, so only known ones cost a
                        // network request.
                        if (express != null) {
                            // A blocking network call. If it throws, the loop ends: earlier items
                            // stay saved, but no notification is posted.
                            ApiResult result = OrderApi.queryExnum(
                                    express.orderId, express.exid,
                                    express.exnum);
                            // Only code 0 counts as success; any other code leaves the record
                            // untouched and keeps the entry out of the notification.
                            if (result.code == 0) {
                                express.parseResponse(result);
                                // push is set to 1 after parsing and before saving, so the stored
                                // record carries it.
                                express.push = 1;
                                OrderManager.getInstance()
                                        .updateSubExpress(express);
                                changedList.add(resultData);
                            }
                        }

                    }
                    // An empty list posts nothing and leaves expressNotified as it was.
                    if (changedList.size() > 0) {
                        // Notification.Builder exists from API level 11 (Honeycomb), and older
                        // devices get the field-based legacy notification.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            MyPushMessageReceiver
                                    .notifyExpressUpdates(changedList);
                        } else {
                            MyPushMessageReceiver
                                    .notifyExpressUpdatesLegacy(changedList);
                        }
                        MyPushMessageReceiver.expressNotified = true;
                    }
                }
                // Logged for every push.exprocess message that parses this far, whether or not
                // anything changed.
                StatService.onEvent(App.getInstance(),
                        "push_express_event", "");
            } else if (TextUtils.equals(
                    response.optString("cmd"),
                    "push.info_v1")) {
                StatService.onEvent(App.getInstance(),
                        "push_express_event", "");
                JSONObject notifyData = response
                        .getJSONObject("data");
                String mTitle = notifyData.optString("title");// 标题
                String mMsg = notifyData.optString("msg");// 消息内容
                // An empty title skips both the notification and push_goods_event, though
                // push_express_event above is already logged.
                if (!TextUtils.isEmpty(mTitle)) {
                    if (mMsg == null)
                        mMsg = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // 获取状态栏提示的服务  
                        NotificationManager notificationManager = (NotificationManager) App.getInstance()  
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancelling id 1000 first removes any earlier info notification, so at
                        // most one is shown at a time.
                        notificationManager.cancel(1000);  
                        Notification.Builder builder = new Notification.Builder(App.getInstance());
                        builder.setSmallIcon(R.drawable.notify);
                        Bitmap  bitmap  =  BitmapFactory.decodeResource( App.getInstance ().getResources(),  
                                R.drawable.ic_launcher);
                        builder.setLargeIcon(bitmap);
                        builder.setTicker(mTitle);
                        builder.setContentTitle(mTitle);
                        builder.setContentText(mMsg);
                        Intent notifyIntent = new Intent();
                        // A tap sends a broadcast with this action instead of opening an activity.
                        // Request code 0 and flags 0 yield the same PendingIntent each time.
                        notifyIntent.setAction("haitao_notify_click_action");
                        PendingIntent contentIntent = PendingIntent.getBroadcast(
                                App.getInstance(), 0, notifyIntent, 0);
                        builder.setContentIntent(contentIntent);
                        builder.setAutoCancel(true);
                        // 通知
                        int hour = (new Date()).getHours();
                        // Date.getHours gives the local hour from 0 to 23, so sound, vibration and
                        // light defaults apply only from 8 o'clock until midnight, and earlier
                        // hours post silently.
                        if (hour >= 8 && hour <= 24) {
                            builder.setDefaults(Notification.DEFAULT_ALL);
                        }
                        notificationManager.notify(1000, builder.getNotification());
                    } else {
                        // 获取状态栏提示的服务  
                        NotificationManager notificationManager = (NotificationManager) App.getInstance()  
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        // Same cancel-then-notify under id 1000 as the builder branch, built
                        // through the deprecated public fields and setLatestEventInfo.
                        notificationManager.cancel(1000);
                        // 定义通知栏展现的内容信息
                        Notification mNotification = new Notification();
                        mNotification.icon = R.drawable.notify;
                        mNotification.tickerText = mTitle;

                        Intent notifyIntent = new Intent();
                        notifyIntent.setAction("haitao_notify_click_action");
                        PendingIntent contentIntent = PendingIntent
                                .getBroadcast(App.getInstance(), 0,
                                        notifyIntent, 0);

                        mNotification.setLatestEventInfo(App.getInstance(),
                                mTitle, mMsg,
                                contentIntent);// 设置通知内容
                        // 通知
                        int hour = (new Date()).getHours();
                        if (hour >= 8 && hour <= 24) {
                            mNotification.defaults = Notification.DEFAULT_ALL;
                        }

                        // 通知
                        notificationManager.notify(1000, mNotification);
                    }
                    StatService.onEvent(App.getInstance(),
                            "push_goods_event", "");
                }
            }
        } catch (Exception e) {
            // JSON errors and exceptions from the network and storage calls are only printed, and
            // the push is not retried.
            e.printStackTrace();
        }
    }

}
