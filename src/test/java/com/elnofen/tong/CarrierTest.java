/*
 * Exercises the carrier directory on the express tab, the carrier picker and a carrier's detail
 * screen, all against the stub server's data. rows() joins each list as name/subtitle pairs, so
 * one string compares a whole category in order. The failure tests stop the server before the
 * activity loads, wait for the failure view, then restart the server and press refresh. They check
 * that the list recovers without duplicates. Detail screens are built from the intent a list click
 * starts, taken through next().
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haitao.tong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CarrierTest extends AppTestBase {

    /** Each category radio lists its carriers, forwarders first; a non-queryable one says so. */
    @Test
    public void directoryListsEachCategory() {
        TabExpressActivity tab = expressTab();
        ListView list = tab.findViewById(R.id.express_listview);
        // The adapter is null until the first list arrives, so the test waits before reading rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("飞鸟转运/美国转运;", rows(list));
        tab.findViewById(R.id.domestic).performClick();
        // No wait follows the radio click, so switching category is expected to refill the list at
        // once; the third domestic carrier's subtitle marks it as not queryable.
        assertEquals("顺丰/顺丰速运;EMS/中国邮政;慢递/暂不支持查询;", rows(list));
        tab.findViewById(R.id.overseas).performClick();
        assertEquals("UPS/国际快递;", rows(list));
    }

    /** No caches, server down: failure view, a category can be picked; server up and refresh: its list. */
    @Test
    public void directoryRetriesAfterFailure() throws Exception {
        // Stopping the server first, with no cached lists, forces the first load to fail.
        server.stop();
        TabExpressActivity tab = expressTab();
        View failed = tab.findViewById(R.id.express_info_load_fail);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // The category picked while the failure view shows is the one the refresh loads: the
        // domestic list is expected, not the default one.
        tab.findViewById(R.id.domestic).performClick();
        restart();
        tab.findViewById(R.id.refresh).performClick();
        ListView list = tab.findViewById(R.id.express_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("顺丰/顺丰速运;EMS/中国邮政;慢递/暂不支持查询;", rows(list));
        assertEquals(View.GONE, failed.getVisibility());
        // After a successful retry, both the failure view and the spinner must be gone.
        assertEquals(View.GONE, tab.findViewById(R.id.progress_bar).getVisibility());
    }

    /** After a failed load and a retry the carrier picker lists each carrier once. */
    @Test
    public void pickerListsEachCarrierOnceAfterRetry() throws Exception {
        server.stop();
        // Extra type 0 chooses the list. The later count of 3 fails if the retried load leaves any
        // carrier listed twice.
        ExpressSelectActivity picker = Robolectric.buildActivity(ExpressSelectActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        View progress = picker.findViewById(R.id.progress_bar);
        waitFor(() -> picker.findViewById(R.id.express_info_load_fail).getVisibility() == View.VISIBLE);
        restart();
        picker.findViewById(R.id.refresh).performClick();
        // The spinner going to GONE marks the end of the retried load.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(3, ((ListView) picker.findViewById(R.id.express_select_list)).getAdapter().getCount());
    }

    /** A forwarder shows state and price; 顺丰 dials 222, mails, copies its QQ number, opens 注册. */
    @Test
    public void detailDialsMailsCopiesAndRegisters() {
        TabExpressActivity tab = expressTab();
        ListView list = tab.findViewById(R.id.express_listview);
        waitFor(() -> list.getAdapter() != null);
        ExpressDetailActivity fw = detail(list);
        assertEquals(View.VISIBLE, fw.findViewById(R.id.express_price_layout).getVisibility());
        View root = fw.getWindow().getDecorView();
        assertEquals("正常", text(root, R.id.express_state));
        assertEquals("首磅$5，续磅$3", text(root, R.id.express_price));

        tab.findViewById(R.id.domestic).performClick();
        ExpressDetailActivity sf = detail(list);
        AlertDialog phone = dialog(sf, R.id.express_phone_layout);
        // The phone dialog has four items; item 2 is the one expected to dial 222.
        assertEquals(4, shadowOf(phone).getItems().length);
        shadowOf(phone).clickOnItem(2);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:222", dial.getDataString());
        // Item 0 of the e-mail dialog sends a mailto intent to the carrier's address. Item 0 of
        // the QQ dialog only copies the number to the clipboard, starting nothing.
        shadowOf(dialog(sf, R.id.express_email_layout)).clickOnItem(0);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@sf.example", mail.getDataString());
        shadowOf(dialog(sf, R.id.express_qq_layout)).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) sf.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        sf.findViewById(R.id.title_reg).performClick();
        Intent reg = next();
        assertEquals(BrowserActivity.class.getName(), reg.getComponent().getClassName());
        // The registration button opens BrowserActivity on the registration page, passed as
        // APP_URL.
        assertEquals("http://127.0.0.1:18787/static/pages/reg.html", reg.getStringExtra("APP_URL"));
    }

    /**
     * The tab host starts each tab's activity inside its LocalActivityManager. Idling the main
     * looper lets the tab switch finish before the activity is looked up by its "express" tag.
     */
    private TabExpressActivity expressTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_express).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TabExpressActivity) main.getLocalActivityManager().getActivity("express");
    }

    /**
     * Builds each row through getView instead of reading the ListView's children, so every row is
     * read whether or not it is laid out on screen.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(text(row, R.id.express_name)).append('/').append(text(row, R.id.express_sub_title)).append(';');
        }
        return sb.toString();
    }

    private static ExpressDetailActivity detail(ListView list) {
        // Clicking position 0 starts ExpressDetailActivity. Robolectric only records the start, so
        // the recorded intent is used to build the activity here.
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(ExpressDetailActivity.class, next()).setup().get();
    }

    /**
     * Clicking a contact row opens an AlertDialog, and the latest dialog Robolectric recorded is
     * that one.
     */
    private static AlertDialog dialog(ExpressDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
