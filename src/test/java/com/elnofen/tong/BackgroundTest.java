/*
 * Robolectric tests of the app's background work against the stub server: sending pending order
 * changes on a cold start, upgrading an old SQLite schema, and round-tripping tracking progress.
 * Each test seeds data directly, either on the server through OrderApi or as rows written through
 * CacheDbHelper. It then starts MainTabActivity or a fresh OrderManager and polls with waitFor
 * until the result is visible on the server or in the database.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.CacheDbHelper;
import com.elnofen.tong.data.ExProgress;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;
import com.haitao.tong.R;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BackgroundTest extends AppTestBase {

    /** A cold load sends a pending rename and a pending delete, then clears them locally. */
    @Test
    public void coldLoadSendsPendingRenameAndDelete() {
        // An anonymous uid makes the stub server accept add.order; without it, createOrder gets a
        // refusal and returns null.
        SessionManager.getInstance().setAnonymousUid("a9");
        String kept = OrderApi.createOrder("old");
        String gone = OrderApi.createOrder("gone");
        SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The kept order is stored locally as "X" with update_tag 1, while the server still holds
        // "old", so a rename is pending.
        db.insert("order_info", null, order(kept, "X", 1, 0));
        // deleted 1 leaves this order to be removed on the server.
        db.insert("order_info", null, order(gone, "gone", 0, 1));
        db.close();

        // Creating the tab activity is what triggers the cold load under test.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Checks the server side first: the rename reached the stub state and the deleted order is
        // gone.
        waitFor(() -> {
            JSONObject orders = server.state().optJSONObject("orders");
            return "X".equals(orders.optJSONObject(kept).optString("title")) && !orders.has(gone);
        });
        // Then checks the local side: only the kept row remains, with update_tag cleared to 0.
        waitFor(() -> rows("select order_id, title, update_tag from order_info").equals(kept + "|X|0;"));
    }

    /** A version-2 database is moved into order_info/sub_ex with its progress readable. */
    @Test
    public void version2DatabaseIsMigrated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from no file, so the hand-built schema below is the only one present.
        app.deleteDatabase("haitao_data.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("haitao_data.db"), null);
        old.execSQL("create table table_order (id INTEGER PRIMARY KEY, order_id TEXT, title TEXT, status INTEGER)");
        old.execSQL("create table table_exnum (id INTEGER PRIMARY KEY, order_database_id INTEGER, exnum TEXT,"
                + " express_id TEXT, msg TEXT, status INTEGER, time INTEGER, progress TEXT)");
        // These tables get one dummy column and no rows.
        for (String t : new String[] {"table_exnum_to_delete", "table_express", "table_next_exnum_info", "table_web_info"}) {
            old.execSQL("create table " + t + " (id INTEGER)");
        }
        old.execSQL("insert into table_order values (5, ?, ?, 0)", new Object[] {"o9", "旧运单"});
        // The old progress JSON lists the newest event first, with time 200 before 100.
        old.execSQL("insert into table_exnum values (1, 5, ?, ?, '', 0, 200, ?)", new Object[] {"123456", "sf",
                "[{\"text\":\"到达上海\",\"time\":200},{\"text\":\"已揽收\",\"time\":100}]"});
        // The stored user_version of 2 is what the app's database helper sees when it opens this
        // file.
        old.setVersion(2);
        old.close();

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabOrderActivity tab = (TabOrderActivity) main.getLocalActivityManager().getActivity("order");
        // The adapter is set only after the background load, so the view can be read only after
        // this wait.
        waitFor(() -> tab.mOrderAdapter != null);
        // Row 0's state field shows the newest event's text.
        TextView state = tab.mOrderAdapter.getView(0, null, null).findViewById(R.id.express_state);
        assertEquals("到达上海", state.getText().toString());
        assertEquals("o9|旧运单;", rows("select order_id, title from order_info"));
        // After migration, progress is stored as text;;;time entries joined by &&&, oldest first:
        // 已揽收 at 100, then 到达上海 at 200.
        assertEquals("sf|123456|已揽收;;;100&&&到达上海;;;200;", rows("select exid, exnum, progress from sub_ex"));
        // The migration also marks the orders-tab guide as seen.
        assertTrue(AppPreferences.getInstance().isTabOrder());
    }

    /** Rule: progress saved by OrderManager reads back from SQLite as the same text/time list. */
    @Test
    public void progressRoundTripsThroughSqlite() throws Exception {
        Order order = OrderManager.getInstance().createOrder("T");
        SubExpress sub = OrderManager.getInstance().addSubExpress(order, "sf", "123456", null, true);
        // Texts with spaces, a colon and a comma, plus a large time, check that the stored form
        // keeps each field intact.
        sub.progress.add(new ExProgress("已揽收 深圳", 100));
        sub.progress.add(new ExProgress("到达: 上海, 转运", 1700000000));
        OrderManager.getInstance().updateSubExpress(sub);

        // A new OrderManager built through its private constructor must load from SQLite, so the
        // test does not see the singleton's in-memory lists.
        Constructor<OrderManager> fresh = OrderManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        SubExpress back = ((Order) fresh.newInstance().getOrders().get(0)).items.get(0);
        assertEquals(2, back.progress.size());
        for (int i = 0; i < 2; i++) {
            ExProgress p = (ExProgress) back.progress.get(i);
            assertEquals(((ExProgress) sub.progress.get(i)).text, p.text);
            assertEquals(((ExProgress) sub.progress.get(i)).time, p.time);
        }
    }

    /**
     * Builds an order_info row with status 0, send_server 1, the given update_tag and deleted
     * flags, and the current time in ms as addtime.
     */
    private static ContentValues order(String id, String title, int updateTag, int deleted) {
        ContentValues v = new ContentValues();
        v.put("order_id", id);
        v.put("title", title);
        v.put("status", 0);
        v.put("send_server", 1);
        v.put("update_tag", updateTag);
        v.put("deleted", deleted);
        v.put("addtime", System.currentTimeMillis());
        return v;
    }

    /**
     * Opens and closes its own helper on each call. Columns are joined with "|" and each row ends
     * with ";", so two rows of one column read "a;b;". A NULL value appends "null".
     */
    private static String rows(String sql) {
        SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.append(';');
            }
        } finally {
            db.close();
        }
        return out.toString();
    }
}
