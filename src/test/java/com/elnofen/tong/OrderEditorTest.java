/*
 * Tests the order editor, AddOrderPullActivity, by clicking through its real dialogs and the
 * screens it starts: the type dialog, the carrier list, the add-number screen and the scanner.
 * Robolectric only records started intents. Helpers therefore build each screen from the intent
 * the editor started, drive it, and hand its result back to the editor through receiveResult. Each
 * test then checks the editor's rows, the local order_info and sub_ex tables through sql, and the
 * server's state JSON. openEditor runs before each test with an anonymous uid and a carrier list
 * that no longer needs a refresh.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.logic.OrderManager;
import com.haitao.tong.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderEditorTest extends AppTestBase {
    /**
     * The controller and the activity are replaced together whenever a test reopens the editor, so
     * every helper that reads ed works on the current instance.
     */
    private ActivityController<AddOrderPullActivity> ctl;
    private AddOrderPullActivity ed;

    @Before
    public void openEditor() {
        SessionManager.getInstance().setAnonymousUid("t1");
        // The carrier list must be loaded before the editor opens; otherwise choose would find no
        // carrier to click.
        waitFor(() -> !ExpressManager.getInstance().needsRefresh());
        ctl = Robolectric.buildActivity(AddOrderPullActivity.class).setup();
        ed = ctl.get();
    }

    /** + → 国内快递 → 顺丰 → number and remark → 提交 creates the order and lists the queried number. */
    @Test
    public void createOrderAndAddNumber() {
        // After one add, the row joins carrier name, number, remark and queried status. The order
        // is on the server with send_server 1, and the remark is stored in sub_ex.
        add("sf", "123456", "鞋子");
        ExpressViewHolder row = row(0);
        assertEquals("顺丰 123456 鞋子 状态:到达上海", row.expressTitle.getText() + " " + row.exnum.getText() + " "
                + row.remark.getText() + " " + row.status.getText());
        String id = ed.mOrder.order_id;
        assertEquals(id + " 1", sql("select order_id || ' ' || send_server from order_info"));
        assertEquals("鞋子", sql("select remark from sub_ex"));
        assertTrue(numbers(id).contains("\"123456\""));
        // Adding the same carrier and number again is refused with a toast instead of a second
        // row.
        add("sf", "123456", "");
        assertEquals("该快递单已添加到运单中", ShadowToast.getTextOfLatestToast());
        // Choosing nq keeps the carrier screen open, because it is not finishing, and shows the
        // not-supported toast.
        ed.findViewById(R.id.add_express_btn).performClick();
        assertFalse(choose("nq").isFinishing());
        assertEquals("暂不支持查询操作，请关注微博更新进展。", ShadowToast.getTextOfLatestToast());
    }

    /** A scanned "number##Base64(exid||number)" code adds the number under its carrier at once. */
    @Test
    public void scanCodedNumber() {
        // A well-formed coded scan starts no other screen, so next() is null. The carrier 顺丰 and
        // number 123456 both come from the coded part.
        scan("123456##c2Z8fDEyMzQ1Ng==");
        assertNull(next());
        ExpressViewHolder row = row(0);
        assertEquals("顺丰 123456", row.expressTitle.getText() + " " + row.exnum.getText());
        // Waits for the order to be created and the new number's query to end, so the test
        // finishes with nothing in flight.
        waitFor(() -> ed.mOrder.isCreated == 1 && !ed.mOrder.items.get(0).isRefreshing);
    }

    /** On the add-number screen: the scanned code fills in its number. */
    @Test
    public void scanOnAddNumberScreen() {
        ed.findViewById(R.id.add_express_btn).performClick();
        choose("sf");
        // The add-number screen is built from the intent choose left behind; its own scan button
        // must then put the number into the number field.
        AddExpressActivity add = Robolectric.buildActivity(AddExpressActivity.class, next()).setup().get();
        scan(add, R.id.express_zxing_but, "123456##c2Z8fDEyMzQ1Ng==");
        assertEquals("123456", ((EditText) add.findViewById(R.id.express_number)).getText().toString());
    }

    /** Fallback: a plain number or a "##" code with a bad body asks for the type; the part before ## is added. */
    @Test
    public void scanFallsBackToTypeChooser() {
        // A plain number with no ## part opens the type dialog.
        scan("1234567890");
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(types.isShowing());
        types.cancel();
        // The part after ## cannot be read, so the same dialog is shown again. Only 777, the part
        // before ##, is then added under the carrier picked from it.
        scan("777##@@@");
        assertTrue(types.isShowing());
        choose("sf");
        assertNull(next());
        waitFor(() -> ed.mOrder.isCreated == 1 && !ed.mOrder.items.get(0).isRefreshing);
        assertEquals(1, ed.mOrder.items.size());
        assertEquals("顺丰 777", row(0).expressTitle.getText() + " " + row(0).exnum.getText());
    }

    /** A renamed order keeps its new title locally and on the server after leaving; a named empty order is kept. */
    @Test
    public void renameOrder() {
        // Naming the order before the first add creates it as A. The rename to B is expected on
        // the server only after the editor has been left and destroyed.
        ed.mOrderNameEdit.setText("A");
        add("sf", "123456", "");
        String id = ed.mOrder.order_id;
        ed.mOrderNameEdit.setText("B");
        ed.findViewById(R.id.title_back).performClick();
        ctl.pause().stop().destroy();
        // Both conditions must hold together: the server title is B and the local row's update_tag
        // is back to 0.
        waitFor(() -> "B".equals(order(id).optString("title")) && "0".equals(sql("select update_tag from order_info")));
        assertEquals("B", sql("select title from order_info"));
        // A fresh editor that is given only a name and no numbers must still leave a row titled C
        // with update_tag 0 once it is destroyed.
        ctl = Robolectric.buildActivity(AddOrderPullActivity.class).setup();
        ctl.get().mOrderNameEdit.setText("C");
        ctl.pause().stop().destroy();
        waitFor(() -> "0".equals(sql("select update_tag from order_info where title = 'C'")));
    }

    /** 操作 → 更新 re-queries every number of the order and reports it. */
    @Test
    public void updateAllNumbers() {
        ed.mOrderNameEdit.setText("A");
        add("sf", "123456", "");
        add("sf", "654321", "");
        reopen();
        // The server is expected to report a newer status only once 5 s have passed since the
        // number's clock, as refreshOneNumber's check on clock + 5 shows. The test waits that long
        // before asking for the update.
        waitFor(() -> System.currentTimeMillis() / 1000 >= clock("sf|123456") + 5);
        ed.findViewById(R.id.title_action).performClick();
        ed.findViewById(R.id.action_update).performClick();
        waitFor(() -> "运单:A更新完成".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is 654321, added last, which reads 已签收, and row 1 is 123456, which reads 派送中; the
        // list shows the newest number first.
        assertEquals("状态:已签收 状态:派送中", row(0).status.getText() + " " + row(1).status.getText());
    }

    /** 标记完成 → 确定 marks the order completed on the server and locally; 取消标记完成 undoes it. */
    @Test
    public void markCompletedAndUndo() {
        add("sf", "123456", "");
        String id = ed.mOrder.order_id;
        reopen();
        ed.findViewById(R.id.title_action).performClick();
        ed.findViewById(R.id.action_tag_complete).performClick();
        // The positive button confirms. The status must become 1 on the server and in order_info,
        // and the completed mark must be shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> order(id).optInt("status") == 1 && "1".equals(sql("select status from order_info")));
        assertEquals(View.VISIBLE, ed.findViewById(R.id.order_completed).getVisibility());
        // On a completed order the same action undoes the mark without a confirm dialog; the
        // status must go back to 0 on both sides.
        ed.findViewById(R.id.title_action).performClick();
        ed.findViewById(R.id.action_tag_complete).performClick();
        waitFor(() -> order(id).optInt("status") == 0 && "0".equals(sql("select status from order_info")));
    }

    /** In the editor: 操作 → 删除 on an order the server never got deletes it locally and closes. */
    @Test
    public void deleteLocalOnlyOrder() {
        Order local = OrderManager.getInstance().createOrder("A");
        // The order arrives through the order extra, as a row tap passes it. It was only created
        // locally, so deleting it finishes the editor at once without waiting on the server.
        ctl = Robolectric.buildActivity(AddOrderPullActivity.class, new Intent().putExtra("order", local)).setup();
        ed = ctl.get();
        ed.findViewById(R.id.title_action).performClick();
        ed.findViewById(R.id.action_del).performClick();
        assertTrue(ed.isFinishing());
        assertEquals("0", sql("select count(*) from order_info"));
    }

    /** 立即更新 re-queries one number and saves it. */
    @Test
    public void refreshOneNumber() {
        add("sf", "123456", "");
        waitFor(() -> System.currentTimeMillis() / 1000 >= clock("sf|123456") + 5);
        // Item 0 of the row's action dialog is 立即更新.
        rowAction(0, 0);
        waitFor(() -> !ed.mOrder.items.get(0).isRefreshing);
        assertEquals("状态:派送中", row(0).status.getText());
        // Progress is stored as text;;;time, so the saved string must end with 派送中 followed by the
        // server time clock + 5.
        assertTrue(sql("select progress from sub_ex").endsWith("派送中;;;" + (clock("sf|123456") + 5)));
    }

    /** 编辑单号 replaces the number: the server drops the old one and holds the new one. */
    @Test
    public void editNumber() {
        add("sf", "123456", "");
        String id = ed.mOrder.order_id;
        // Item 1 is 编辑单号. It starts the add-number screen, which submit fills with 654321 and no
        // remark.
        rowAction(0, 1);
        Intent started = next();
        submit(started, "654321", null);
        waitFor(() -> numbers(id).contains("\"654321\"") && !ed.mOrder.items.get(0).isRefreshing);
        assertFalse(numbers(id).contains("\"123456\""));
        assertEquals("654321 状态:已签收", row(0).exnum.getText() + " " + row(0).status.getText());
    }

    /** 删除单号 removes the number locally and on the server; with the server down it stays. */
    @Test
    public void deleteNumber() {
        add("sf", "123456", "");
        add("sf", "654321", "");
        String id = ed.mOrder.order_id;
        // Item 2 is 删除单号. Row 0 holds 654321, the later add, so that number goes and 123456 stays.
        rowAction(0, 2);
        waitFor(() -> ed.mOrder.items.size() == 1);
        assertEquals("1", sql("select count(*) from sub_ex"));
        assertFalse(numbers(id).contains("\"654321\""));
        // With the server stopped, the second delete must fail with a toast and leave 123456 in
        // row 0.
        server.stop();
        rowAction(0, 2);
        waitFor(() -> "单号删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", row(0).exnum.getText().toString());
    }

    /** Tapping a number shows its steps newest first with times; long-press → 复制 copies a step. */
    @Test
    public void expandStepsAndCopy() {
        add("sf", "123456", "");
        ListView list = ed.findViewById(R.id.add_order_sub_express_list);
        // Tapping the row must expand two steps and switch its arrow to the up drawable.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> row(0).processLayout.getChildCount() == 2);
        ViewGroup steps = row(0).processLayout;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The steps are newest first. 到达上海 is shown at the clock time, and 已揽收 172800000 ms, two
        // days, earlier, both formatted as yyyy-MM-dd HH:mm.
        long first = clock("sf|123456") * 1000;
        assertEquals("到达上海 " + f.format(first) + " 已揽收 " + f.format(first - 172800000), step(steps, 0) + " " + step(steps, 1));
        assertEquals(R.drawable.open_arrow_up, shadowOf(row(0).arrow.getDrawable()).getCreatedFromResId());
        // Long-pressing a step opens a copy dialog; its positive button must put that step's text
        // on the clipboard.
        steps.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipboardManager cm = (ClipboardManager) ed.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(cm::hasPrimaryClip);
        assertEquals("到达上海", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Rule: a number the tracking data doesn't know is listed with the "no record" text. */
    @Test
    public void numberWithNoRecord() {
        add("sf", "999999", "");
        // The server's tracking data has no entry for 999999, so the status field shows the
        // no-record text instead of a 状态: line.
        assertEquals("单号有误或尚未生效或已过期", row(0).status.getText().toString());
    }

    /** Rule: an empty name makes no order by itself, gives a new order the default title and never clears one. */
    @Test
    public void emptyOrderName() {
        // Destroying the editor right after setup, with no name and no number, must leave
        // order_info empty.
        ctl.pause().stop().destroy();
        assertEquals("0", sql("select count(*) from order_info"));
        ctl = Robolectric.buildActivity(AddOrderPullActivity.class).setup();
        ed = ctl.get();
        add("sf", "123456", "");
        // The default title is 新建运单 followed by today's month and day as four digits. It must fill
        // the name field and reach the server.
        String title = "新建运单" + new SimpleDateFormat("MMdd").format(new Date());
        assertEquals(title, ed.mOrderNameEdit.getText().toString());
        assertEquals(title, order(ed.mOrder.order_id).optString("title"));
        // Clearing the field and pausing must keep the default title and leave update_tag at 0, so
        // nothing is marked to send.
        ed.mOrderNameEdit.setText("");
        ctl.pause();
        assertEquals(title + " 0", sql("select title || ' ' || update_tag from order_info"));
    }

    /** The type dialog's 国内快递 → the carrier; feeds the carrier screen's result back. */
    private ExpressSelectActivity choose(String exid) {
        // Item 2 of the type dialog is 国内快递, which starts the carrier screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent started = next();
        ExpressSelectActivity select = Robolectric.buildActivity(ExpressSelectActivity.class, started).setup().get();
        ListView list = select.findViewById(R.id.express_select_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Clicks each row whose carrier id equals exid. A result is fed back only if the carrier
        // screen is finishing, so a refused carrier leaves the editor untouched.
        for (int i = 0; i < select.mSearchInfos.size(); i++) {
            if (((ExpressInfo) select.mSearchInfos.get(i)).exid.equals(exid)) {
                shadowOf(list).performItemClick(i);
            }
        }
        if (select.isFinishing()) {
            shadowOf(ed).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        return select;
    }

    /** + → 国内快递 → carrier → number → 提交, then waits until the number is queried. */
    private void add(String exid, String exnum, String remark) {
        ed.findViewById(R.id.add_express_btn).performClick();
        choose(exid);
        submit(next(), exnum, remark);
        // The new number is the last item. Waiting for it and for isCreated 1 means both the
        // order's creation and the number's query are done.
        waitFor(() -> ed.mOrder.isCreated == 1 && !ed.mOrder.items.get(ed.mOrder.items.size() - 1).isRefreshing);
    }

    /** Fills the add-number screen once it has slid in, submits, and feeds its result back. */
    private void submit(Intent started, String exnum, String remark) {
        AddExpressActivity add = Robolectric.buildActivity(AddExpressActivity.class, started).setup().get();
        waitFor(() -> add.findViewById(R.id.add_express_content).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.express_number)).setText(exnum);
        // A null remark leaves the remark field as it is; editNumber relies on this.
        if (remark != null) {
            add.mRemarkText.setText(remark);
        }
        add.findViewById(R.id.title_submit).performClick();
        // The result is handed back only after the screen is finishing, so its result code and
        // intent are final.
        waitFor(add::isFinishing);
        shadowOf(ed).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /** Types the code into the scanner stand-in and feeds its result back. */
    private void scan(String code) {
        scan(ed, R.id.add_ex_zxing, code);
    }

    /**
     * The scanner screen's content root is expected to hold an EditText first and a confirm button
     * second. The code is typed there and confirmed.
     */
    private static void scan(Activity host, int button, String code) {
        host.findViewById(button).performClick();
        Intent started = next();
        CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cap.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        // The result goes back to whichever activity pressed the scan button, either the editor or
        // the add-number screen.
        shadowOf(host).receiveResult(started, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
    }

    /**
     * Opens a row's action dialog and clicks one item: 0 refreshes the number, 1 edits it and 2
     * deletes it, as the tests use them.
     */
    private void rowAction(int position, int item) {
        row(position).actionButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Leaves the editor and opens it again on its order, as a tap on the order's row does. */
    private void reopen() {
        // mOrder goes into the extra before the old editor is destroyed, so the new editor starts
        // from the latest order state.
        Intent intent = new Intent().putExtra("order", ed.mOrder);
        ctl.pause().stop().destroy();
        ctl = Robolectric.buildActivity(AddOrderPullActivity.class, intent).setup();
        ed = ctl.get();
    }

    private ExpressViewHolder row(int position) {
        ListView list = ed.findViewById(R.id.add_order_sub_express_list);
        // Waits until layout has run and the row exists, so getTag returns the holder for the
        // current data.
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > position);
        return (ExpressViewHolder) list.getChildAt(position).getTag();
    }

    /**
     * Joins a step's description and time with a space, the form compared in expandStepsAndCopy.
     */
    private static String step(ViewGroup steps, int i) {
        View v = steps.getChildAt(i);
        return ((TextView) v.findViewById(R.id.desc)).getText() + " " + ((TextView) v.findViewById(R.id.time)).getText();
    }

    /**
     * Reads the order's JSON from the server state; optJSONObject gives null when the server has
     * no order with that id.
     */
    private JSONObject order(String id) {
        return server.state().optJSONObject("orders").optJSONObject(id);
    }

    /**
     * Gives the numbers array as JSON text, so tests look for a number by searching for it in
     * quotes.
     */
    private String numbers(String id) {
        return order(id).optJSONArray("numbers").toString();
    }

    /**
     * The server's time for a carrier|number key, in seconds; optLong gives 0 when the key is
     * absent.
     */
    private long clock(String key) {
        return server.state().optJSONObject("clocks").optLong(key);
    }
}
