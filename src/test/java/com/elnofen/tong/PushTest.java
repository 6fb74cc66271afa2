/*
 * Checks how the app handles push messages delivered as a broadcast. Each test sends a JSON
 * payload to the app's own package, waits for a notification through Robolectric's shadow
 * notification manager, and checks its title and text. The tracking test fills the cache database
 * before splash(null) and reads it back afterwards. The info test follows the notification's
 * content intent back through the splash screen.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnofen.tong.data.CacheDbHelper;
import com.elnofen.tong.logic.ExpressManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification the app posts, so a test can count them or look one up
     * by id.
     */
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * The explicit package sends the broadcast only to this app's receivers. The raw JSON goes in
     * the message_string extra.
     */
    private void push(String message) {
        context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(context.getPackageName()).putExtra("message_string", message));
    }

    private static String text(Notification n, String key) {
        // getCharSequence gives null for a missing key, so an absent title or text fails here with
        // a NullPointerException rather than an assertion.
        return n.extras.getCharSequence(key).toString();
    }

    /** A tracking push for a local number re-queries it, marks it and notifies; an unknown number does not. */
    @Test
    public void trackingPushNotifies() {
        SQLiteDatabase db = new CacheDbHelper(context).getWritableDatabase();
        // These positional inserts follow the column order of the tables that CacheDbHelper
        // creates. The 'sf' and '123456' in the sub_ex row match the second push.
        db.execSQL("insert into order_info values ('o9', 'T', 0, 1, 0, 0, 1)");
        db.execSQL("insert into sub_ex values (1, 'sf', '', '', '123456', 0, 0, 0, 0, '')");
        db.close();
        splash(null);
        // Pushes are sent only after the domestic carrier list has loaded, because the expected
        // title names the carrier rather than the 'sf' code.
        waitFor(() -> ExpressManager.getInstance().getDomesticList().size() > 0);
        // Number 999 has no local row, so this push must not notify. The count of exactly one
        // below checks that.
        push("{\"cmd\":\"push.exprocess\",\"time\":1,\"data\":{\"ex_list\":[\"sf\"],\"msg_list\":[\"派送中\"],"
                + "\"num_list\":[\"999\"]}}");
        push("{\"cmd\":\"push.exprocess\",\"time\":1,\"data\":{\"ex_list\":[\"sf\"],\"msg_list\":[\"派送中\"],"
                + "\"num_list\":[\"123456\"]}}");
        waitFor(() -> notifications.size() > 0);
        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("顺丰有新的更新", text(all.get(0), Notification.EXTRA_TITLE));
        assertEquals("派送中", text(all.get(0), Notification.EXTRA_TEXT));
        db = new CacheDbHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery("select push from sub_ex where exnum = ?", new String[] {"123456"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        db.close();
    }

    /** An info push notifies T/M; its tap goes through the splash to the deals list. */
    @Test
    public void infoPushOpensDeals() throws Exception {
        splash(null);
        push("{\"cmd\":\"push.info_v1\",\"data\":{\"title\":\"T\",\"msg\":\"M\"}}");
        waitFor(() -> notifications.getNotification(1000) != null);
        Notification n = notifications.getNotification(1000);
        assertEquals("T", text(n, Notification.EXTRA_TITLE));
        assertEquals("M", text(n, Notification.EXTRA_TEXT));
        // Firing the content PendingIntent does what a tap would.
        n.contentIntent.send();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent next() returned, because a lambda
        // cannot assign a local variable.
        waitFor(() -> (next[0] = next()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        Intent deals = splash(next[0]);
        assertEquals(PreferentialListActivity.class.getName(), deals.getComponent().getClassName());
        assertTrue(deals.getBooleanExtra("forme_notify", false));
    }
}
