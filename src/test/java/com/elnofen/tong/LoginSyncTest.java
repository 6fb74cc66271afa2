/*
 * Tests login and cloud sync against the server held by the base class. A token check gives the
 * session its sid and uid, and orders created on the server are then pulled into the local list
 * and database. A QQ login moves an anonymous user's orders to an account, and a stopped server
 * leaves the session logged out. Each test builds real activities with Robolectric and clicks
 * through them. It then checks the list adapter, the local SQLite tables and the server's state
 * JSON.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.CacheDbHelper;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.OrderManager;
import com.haitao.tong.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginSyncTest extends AppTestBase {

    /** Logged in, 云同步 → 同步数据 replaces the local orders with the account's. */
    @Test
    public void syncReplacesLocalOrdersWithAccounts() throws Exception {
        // The checktoken answer's sid and uid go into SessionManager.update, with empty strings
        // for the other four arguments, so the session carries the account before the sync button
        // is pressed.
        ApiResult acc = ApiClient.request("user.checktoken", new JSONObject().put("access_token", "t"));
        SessionManager.getInstance().update(acc.data.getString("sid"), "", "", "", "", acc.data.getString("uid"));
        // Order A and its queried number exist only on the server, while the order made through
        // OrderManager exists only locally; after the sync the local one must be gone.
        String id = OrderApi.createOrder("A");
        OrderApi.queryExnum(id, "sf", "123456");
        OrderManager.getInstance().createOrder("local");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabOrderActivity tab = (TabOrderActivity) main.getLocalActivityManager().getActivity("order");
        // The tab's adapter may not exist right after setup, so the test waits for it before
        // clicking; otherwise the count check below would have nothing to read.
        waitFor(() -> tab.mOrderAdapter != null);

        main.findViewById(R.id.synchro_btn).performClick();
        // Item 0 of the sync dialog is the 同步数据 choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A single row titled A shows that the local order was replaced, not merged with the
        // account's.
        assertEquals(1, tab.mOrderAdapter.getCount());
        TextView title = tab.mOrderAdapter.getView(0, null, null).findViewById(R.id.order_item_title);
        assertEquals("A", title.getText().toString());
        SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The one stored row must carry the server's order id and a send_server value of 1.
        try (Cursor c = db.rawQuery("select order_id, send_server from order_info", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(id, c.getString(0));
            assertEquals(1, c.getInt(1));
        } finally {
            db.close();
        }
    }

    /** The first QQ login moves the anonymous order to a new account; a second one keeps the uid. */
    @Test
    public void qqLoginUploadsOrdersAndKeepsAccount() throws Exception {
        // The anonymous uid is set first, so the server order below belongs to it and the login
        // has something to move.
        SessionManager.getInstance().setAnonymousUid("a9");
        String id = OrderApi.createOrder("o1");
        Order order = new Order();
        order.order_id = id;
        order.title = "o1";
        order.isCreated = 1;
        SubExpress number = new SubExpress();
        number.exid = "sf";
        number.exnum = "123456";
        order.items.add(number);
        ArrayList<Order> orders = new ArrayList<>();
        orders.add(order);
        // The local store ends up holding only this order, marked isCreated 1, with one sf number.
        OrderManager.getInstance().replaceAllOrders(orders);

        loginWithQQ();
        waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        String uid = SessionManager.getInstance().getCurrentUid();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        JSONObject state = server.state();
        // The uid after login must be an account user on the server, and the order must now be
        // owned by it with its number kept.
        assertEquals("account", state.getJSONObject("users").getJSONObject(uid).getString("kind"));
        JSONObject moved = state.getJSONObject("orders").getJSONObject(id);
        assertEquals(uid, moved.getString("owner"));
        assertEquals("123456", moved.getJSONArray("numbers").getJSONObject(0).getString("exnum"));

        // Clearing the last toast makes the next waitFor see a new 同步成功！ rather than the one left
        // by the first login.
        ShadowToast.reset();
        loginWithQQ();
        waitFor(() -> "同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A second QQ login must land on the same uid instead of making another account.
        assertEquals(uid, SessionManager.getInstance().getCurrentUid());
    }

    /** Error path: the token check cannot reach the server → 登录失败, nothing stored. */
    @Test
    public void loginFailsWhenServerIsDown() {
        // The server is stopped before the click, so the token check cannot succeed; the test
        // expects the 登录失败 toast and no logged-in session.
        server.stop();
        loginWithQQ();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!SessionManager.getInstance().isLoggedIn());
    }

    /**
     * Opens the login screen and taps the QQ button; callers see the outcome only through toasts
     * and SessionManager.
     */
    private static void loginWithQQ() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_qq).performClick();
    }
}
