/*
 * Tests the order list tab. Orders are seeded straight into the local order_info and sub_ex
 * tables, and the tab is opened through the main screen. Each test then drives rows,
 * pull-to-refresh, the row refresh icons and long-press deletion. It checks the row views, the
 * stored progress and the server state. Seeds take increasing addtime values from a per-test
 * counter, which fixes the row order the tests index by.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.CacheDbHelper;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.logic.ExpressManager;
import com.haitao.tong.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends AppTestBase {
    /**
     * addtime counter; each seed takes the next value, so the list shows seeds in reverse order.
     */
    private long added;

    @Before
    public void signIn() {
        // Every test runs as the anonymous uid a1.
        SessionManager.getInstance().setAnonymousUid("a1");
    }

    /** A seeded order is listed with carrier name, latest event and relative time. */
    @Test
    public void listShowsSeededOrder() {
        long now = System.currentTimeMillis() / 1000;
        // An event stamped now - 2 × 86400 s must show as 2天前, with the text before ;;; as the
        // latest event.
        seed("o1", "Test", "sf", "123456", "到达上海;;;" + (now - 2 * 86400), 0);
        TabOrderActivity tab = openOrders();
        View row = row(tab, 0);
        assertEquals("Test", text(row, R.id.order_item_title));
        assertEquals("顺丰", text(row, R.id.express_name));
        assertEquals("到达上海", text(row, R.id.express_state));
        assertEquals("2天前", text(row, R.id.express_time));
    }

    /** Carriers failing to load show the failure view; retry lists the orders; a whenReady callback runs once. */
    @Test
    public void retryAfterCarrierLoadFailure() throws Exception {
        // With the server stopped the carrier list cannot load, yet whenReady must still run its
        // callback exactly once.
        server.stop();
        int[] runs = {0};
        ExpressManager.getInstance().whenReady(() -> runs[0]++);
        waitFor(() -> runs[0] == 1);
        seed("o1", "Test", "sf", "123456", null, 0);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabOrderActivity tab = (TabOrderActivity) main.getLocalActivityManager().getActivity("order");
        waitFor(() -> tab.findViewById(R.id.express_info_load_fail).getVisibility() == View.VISIBLE);
        // After restart, the refresh tap must list the seeded order and hide the progress bar.
        restart();
        tab.findViewById(R.id.refresh).performClick();
        waitFor(() -> list(tab).getChildCount() == 1);
        assertEquals("Test", text(row(tab, 0), R.id.order_item_title));
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar).getVisibility());
        // The callback must not run again when the carriers load on retry.
        assertEquals(1, runs[0]);
    }

    /** A pull shows the notice once; OK re-queries the open orders and stores progress as text;;;time joined by &&&. */
    @Test
    public void pullRefreshesOpenOrders() throws Exception {
        seed("o1", "A", "sf", "123456", null, 0);
        seed("o2", "B", "sf", "123456", null, 0);
        TabOrderActivity tab = openOrders();
        // The first pull shows a notice. Ticking its checkbox before OK means the second pull must
        // start refreshing without showing it.
        pull(tab);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.update_all_dialog_checkbox)).setChecked(true);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "到达上海".equals(text(row(tab, 0), R.id.express_state))
                && "到达上海".equals(text(row(tab, 1), R.id.express_state)));
        // The stored progress holds two events oldest first: 已揽收 at t - 172800 s and 到达上海 at t,
        // each as text;;;time and joined by &&&. Both seeded rows share the number, hence the
        // count of 2.
        long t = server.state().getJSONObject("clocks").getLong("sf|123456");
        assertEquals("2", sql("select count(*) from sub_ex where progress=?",
                "已揽收;;;" + (t - 172800) + "&&&到达上海;;;" + t));
        pull(tab);
        assertFalse(notice.isShowing());
        assertTrue(spinning(tab, 0));
        waitFor(() -> !tab.mOrders.get(0).isRefresh && !tab.mOrders.get(1).isRefresh);
    }

    /** The row icon re-queries only that order, a delivered number included. */
    @Test
    public void rowIconRefreshesOneOrder() throws Exception {
        // o1's number is marked delivered with status 1. o1 is seeded first, so it lists second,
        // at index 1.
        seed("o1", "A", "sf", "654321", null, 0);
        exec("update sub_ex set status=1");
        seed("o2", "B", "sf", "123456", null, 0);
        TabOrderActivity tab = openOrders();
        // The icon on index 1 re-queries only o1, despite its delivered number; row 0 must not
        // spin.
        row(tab, 1).findViewById(R.id.order_item_refresh_btn).performClick();
        assertTrue(spinning(tab, 1));
        assertFalse(spinning(tab, 0));
        waitFor(() -> !tab.mOrders.get(1).isRefresh);
        assertEquals("已签收", text(row(tab, 1), R.id.express_state));
        long t = server.state().getJSONObject("clocks").getLong("sf|654321");
        assertEquals("已签收;;;" + t, sql("select progress from sub_ex where exnum=?", "654321"));
        // o2's number was never queried, so its progress is still NULL.
        assertEquals(null, sql("select progress from sub_ex where exnum=?", "123456"));
    }

    /** A forwarded number in a query answer is added to the order once. */
    @Test
    public void forwardedNumberAddedOnce() {
        // Querying fw is expected to answer with a forward to ems number E1. Each pass waits for
        // the refresh to end and E1's progress to exist.
        seed("o1", "A", "fw", "FW1", null, 0);
        TabOrderActivity tab = openOrders();
        Order order = tab.mOrders.get(0);
        for (int i = 0; i < 2; i++) {
            row(tab, 0).findViewById(R.id.order_item_refresh_btn).performClick();
            waitFor(() -> !order.isRefresh
                    && sql("select progress from sub_ex where exnum=?", "E1") != null);
        }
        assertTrue(ShadowToast.showedToast("快递“飞鸟转运”已转“EMS”，自动为你添加快递"));
        // After two refreshes, sub_ex must still hold a single ems E1 row, and the list row must
        // show two numbers.
        assertEquals("1", sql("select count(*) from sub_ex where exid=? and exnum=?", "ems", "E1"));
        assertEquals(2, ((ViewGroup) row(tab, 0).findViewById(R.id.order_item_exnum_layout)).getChildCount());
    }

    /** Tapping a row opens the editor on that order and clears its push mark. */
    @Test
    public void tapOpensEditorAndClearsPush() {
        // push 1 seeds the mark that the row must show before the tap.
        seed("o1", "A", "sf", "123456", null, 1);
        TabOrderActivity tab = openOrders();
        assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.push_tag).getVisibility());
        list(tab).performItemClick(row(tab, 0), 0, 0);
        Intent editor = next();
        assertEquals(AddOrderPullActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent carries the tapped Order, o1, as its order extra; the push value in
        // sub_ex must then be 0.
        assertEquals("o1", ((Order) editor.getSerializableExtra("order")).order_id);
        assertEquals("0", sql("select push from sub_ex"));
    }

    /** Long-press → 确定 deletes the order on the server and locally. */
    @Test
    public void longPressDeletesOrder() throws Exception {
        // The order is created on the server first so the delete has something to remove there.
        String id = OrderApi.createOrder("A");
        seed(id, "A", "sf", "123456", null, 0);
        TabOrderActivity tab = openOrders();
        confirmDelete(tab);
        waitFor(() -> list(tab).getChildCount() == 0);
        assertEquals("0", sql("select count(*) from order_info"));
        assertEquals("0", sql("select count(*) from sub_ex"));
        assertFalse(server.state().getJSONObject("orders").has(id));
    }

    /** An order the server never got goes locally at once: row and spinner gone. */
    @Test
    public void localOnlyOrderDeletedAtOnce() {
        // An empty order_id with send_server 0 makes the order local-only, so no server call is
        // waited on.
        seed("", "A", "sf", "123456", null, 0);
        exec("update order_info set send_server=0");
        TabOrderActivity tab = openOrders();
        confirmDelete(tab);
        waitFor(() -> list(tab).getChildCount() == 0);
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("0", sql("select count(*) from order_info"));
    }

    /** A failed server delete keeps the row and asks to retry. */
    @Test
    public void deleteFailsWhileServerDown() {
        seed("o1", "A", "sf", "123456", null, 0);
        TabOrderActivity tab = openOrders();
        // The server is stopped only after the list has loaded, so the list is shown and only the
        // delete fails.
        server.stop();
        confirmDelete(tab);
        waitFor(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(tab).getChildCount());
        assertEquals("1", sql("select count(*) from order_info"));
    }

    /** A number with events newer than its last answer gets the red tag on a cold start, in memory only. */
    @Test
    public void unseenUpdateMarksRow() throws Exception {
        String id = OrderApi.createOrder("A");
        seed(id, "A", "sf", "123456", null, 0);
        // The number is queried once, then 5.5 s pass, past the 5 s after which the server has a
        // newer event. The cold start must show the red tag, while the stored push value stays 0.
        OrderApi.queryExnum(id, "sf", "123456");
        Thread.sleep(5500);
        TabOrderActivity tab = openOrders();
        waitFor(() -> row(tab, 0).findViewById(R.id.push_tag).getVisibility() == View.VISIBLE);
        assertEquals("0", sql("select push from sub_ex"));
    }

    /** The ad banner shows; closed, it stays away on the next start. */
    @Test
    public void adBannerClosedStaysClosed() {
        TabOrderActivity tab = openOrders();
        View ad = tab.findViewById(R.id.ad_view);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.close_ad).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        // Closing the banner stores ad id 7. A second tab, once it has its ad bean, must keep the
        // banner gone.
        assertEquals("7", AppPreferences.getInstance().getAdId());
        TabOrderActivity again = openOrders();
        waitFor(() -> again.mAdBean != null);
        assertEquals(View.GONE, again.findViewById(R.id.ad_view).getVisibility());
    }

    private TabOrderActivity openOrders() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.order).performClick();
        TabOrderActivity tab = (TabOrderActivity) main.getLocalActivityManager().getActivity("order");
        // Waits until the adapter exists and every order has a laid-out row, so row(tab, i) is
        // safe to call.
        waitFor(() -> tab.mOrderAdapter != null && list(tab).getChildCount() == tab.mOrders.size());
        return tab;
    }

    /**
     * Sends a pull gesture at x 50: down at y 5, moves to 40 and then 500, up at 500, 20 ms apart.
     */
    private static void pull(TabOrderActivity tab) {
        View w = tab.mOrderListView;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {5, 40, 500, 500};
        for (int i = 0; i < 4; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
    }

    /**
     * Long-presses the first row and clicks the confirm dialog's positive button.
     */
    private static void confirmDelete(TabOrderActivity tab) {
        row(tab, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds a fresh row view from the adapter, so the check reads the order's current refresh
     * state rather than an on-screen view that may not have been redrawn.
     */
    private static boolean spinning(TabOrderActivity tab, int i) {
        View v = tab.mOrderAdapter.getView(i, null, list(tab));
        return v.findViewById(R.id.order_item_refresh_view).getVisibility() == View.VISIBLE;
    }

    private static ListView list(TabOrderActivity tab) {
        // The pull-to-refresh view wraps the ListView that holds the rows.
        return tab.mOrderListView.getRefreshableView();
    }

    private static View row(TabOrderActivity tab, int i) {
        return list(tab).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each call opens the database through a new helper; the caller must close it.
     */
    private static SQLiteDatabase db() {
        return new CacheDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Later seeds list first (newer addtime). */
    private void seed(String orderId, String title, String exid, String exnum, String progress, int push) {
        SQLiteDatabase db = db();
        ContentValues o = new ContentValues();
        o.put("order_id", orderId);
        o.put("title", title);
        o.put("status", 0);
        o.put("send_server", 1);
        // ++added gives 1, 2, 3 and so on within one test, so a later seed has a newer addtime.
        o.put("addtime", ++added);
        ContentValues s = new ContentValues();
        // insert returns the new order_info row id, which links the sub_ex row to its order.
        s.put("order_rowid", db.insert("order_info", null, o));
        s.put("exid", exid);
        s.put("exnum", exnum);
        // A null progress is stored as NULL, so the number has no event until it is queried.
        s.put("progress", progress);
        s.put("push", push);
        db.insert("sub_ex", null, s);
        db.close();
    }

    private static void exec(String sql) {
        SQLiteDatabase db = db();
        db.execSQL(sql);
        db.close();
    }
}
