/*
 * Receives Baidu Frontia push callbacks and hands work that touches storage or the network to
 * worker threads: a bind passes its ids to BindThread, and each message goes to MessageThread.
 * Bind and unbind results are saved as a flag through PushUtils.saveBindFlag, and the tag
 * callbacks do nothing. The two static methods build one summary notification for a batch of
 * changed express entries with the same title and text rules, one through Notification.Builder and
 * one through the older public fields. MessageThread chooses between them by API level.
 */
package com.elnofen.tong.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.haitao.tong.R;
import com.elnofen.tong.MainTabActivity;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.ResultData;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.logic.OrderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        // Started before errorCode is checked, so the combined id is stored and reported for
        // failed binds too.
        new BindThread(this,appid,userId,channelId).start();

        // Only a zero errorCode counts as success, and a failure leaves the saved flag as it was.
        if (errorCode == 0) {
            // 绑定成功
            PushUtils.saveBindFlag(context, true);

        }
    }

    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        // The order list is taken on the calling thread each time a message arrives, before the
        // worker starts.
        cachedOrders = OrderManager.getInstance().getOrders();
        // The worker may block on network requests, so it runs on its own thread and this callback
        // returns at once.
        new MessageThread(this,message).start();

    }
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                // The value is read only when "mykey" is present; it is never used.
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // A failed unbind leaves the saved flag unchanged.
        if (errorCode == 0) {
            // 解绑定成功
            PushUtils.saveBindFlag(context, false);
        }

    }

    ArrayList cachedOrders;
    /**
     * MessageThread sets this to true once it has posted an express-update notification.
     */
    public static boolean expressNotified;
    
    /**
     * Expects a non-empty list of ResultData, because the single-entry branch reads index 0. One
     * entry uses its carrier name for the title and its msg as the text; for example name X gives
     * X有新的更新, and an empty name falls back to 您的快递.
     */
    static void notifyExpressUpdates(ArrayList results) {
          // 获取状态栏提示的服务  
        NotificationManager notificationManager = (NotificationManager) App.getInstance()  
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(App.getInstance());
        
        builder.setSmallIcon(R.drawable.notify);
        Bitmap  bitmap  =  BitmapFactory.decodeResource( App.getInstance ().getResources(),  
                R.drawable.ic_launcher);
        builder.setLargeIcon(bitmap);
        builder.setTicker("您有新的快递更新");
        
        String contentTitle;
        StringBuilder contentText = new StringBuilder();
        if(results.size() == 1)
        {
            String expressTitle = ExpressManager.getInstance().findExpress(
                                ((ResultData) results.get(0)).exid).name;
            contentTitle = (TextUtils.isEmpty(expressTitle) ? "您的快递" : expressTitle)
                        + "有新的更新";
            contentText.append(((ResultData) results.get(0)).msg);
        }
        else
        {
            // Several entries give a count title, so 3 entries give 有3条快递更新. The text is the
            // carrier names joined by commas with none after the last, such as A,B,C, and it stays
            // empty when the domestic list is empty.
            contentTitle =  "有" + results.size() + "条快递更新";
            final int COUNT = results.size();
            if (ExpressManager.getInstance().getDomesticList().size() != 0) {
                for (int i = 0; i < COUNT; i++) {
                    final String expressName = ExpressManager.getInstance()
                            .findExpress(((ResultData) results.get(i)).exid).name;
                    contentText.append(expressName
                            + (i == COUNT - 1 ? "" : ","));

                }
            }
        }
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText.toString());
        // A tap opens MainTabActivity, and autoCancel then removes the notification.
        Intent notifyIntent = new Intent(App.getInstance(),MainTabActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 0,
                      notifyIntent, 0);
        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(true);
        // 通知
        int hour = (new Date()).getHours();
        // Same hour rule as MessageThread: sound, vibration and light defaults apply only when the
        // local hour is 8 or later.
        if (hour >= 8 && hour <= 24) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // The current time in milliseconds, cast to int, serves as the id, so each batch posts a
        // new notification instead of replacing the previous one.
        notificationManager.notify((int)System.currentTimeMillis(), builder.getNotification());
    }
    
    /**
     * Same title and text rules as notifyExpressUpdates, built through the deprecated Notification
     * fields and setLatestEventInfo for devices below API level 11.
     */
    @SuppressWarnings("deprecation") 
    static void notifyExpressUpdatesLegacy(ArrayList results) {
          // 获取状态栏提示的服务  
        NotificationManager notificationManager = (NotificationManager) App.getInstance()  
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 定义通知栏展现的内容信息
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.notify;
        // FLAG_AUTO_CANCEL is the field form of setAutoCancel and clears the notification when it
        // is tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.tickerText = "您有新的快递更新";

        String contentTitle;
        StringBuilder contentText = new StringBuilder();
        if(results.size() == 1)
        {
            String expressTitle = ExpressManager.getInstance().findExpress(
                                ((ResultData) results.get(0)).exid).name;
            contentTitle = (TextUtils.isEmpty(expressTitle) ? "您的快递" : expressTitle)
                        + "有新的更新";
            contentText.append(((ResultData) results.get(0)).msg);
        }
        else
        {
            contentTitle =  "有" + results.size() + "条快递更新";
            if (ExpressManager.getInstance().getDomesticList().size() != 0) {
                final int COUNT = results.size();
                for (int i = 0; i < COUNT; i++) {
                    final String expressName = ExpressManager.getInstance()
                            .findExpress(((ResultData) results.get(i)).exid).name;
                    contentText.append(expressName
                            + (i == COUNT - 1 ? "" : ","));

                }
            }
        }
        
        Intent notifyIntent = new Intent(App.getInstance(),MainTabActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 0,
                      notifyIntent, 0);
        mNotification.setLatestEventInfo(App.getInstance(), contentTitle,
                contentText.toString(), contentIntent);// 设置通知内容
        // 通知
        int hour = (new Date()).getHours();
        if (hour >= 8 && hour <= 24) {
            mNotification.defaults = Notification.DEFAULT_ALL;
        }
        notificationManager.notify((int)System.currentTimeMillis(), mNotification);
    }

}
