/*
 * Drives the main tab screen. Its radio buttons switch the TabHost and create each tab's activity,
 * and key handling decides what a volume press or Back does. The unread badge depends on the
 * stored maxId and, when the server is up, on the server's count of newer deals.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.haitao.tong.R;
import com.elnofen.tong.base.AppPreferences;

public class MainTabTest extends AppTestBase {

    /** Each radio shows its tab; a volume key leaves Settings shown; Back on Settings returns to Orders. */
    @Test
    public void radiosSwitchTabsAndBackGoesToOrders() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        int[] radios = {R.id.order, R.id.tab_info, R.id.tab_express, R.id.tab_setting};
        String[] tags = {"order", "info", "express", "setting"};
        // The loop skips index 0, the orders radio; each other radio must make its tag current and
        // create that tab's activity.
        for (int i = 1; i < 4; i++) {
            main.findViewById(radios[i]).performClick();
            assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
            assertNotNull(main.getLocalActivityManager().getActivity(tags[i]));
        }
        // A volume key must leave the Settings tab shown; Back must be consumed, returning true,
        // move to tab 0 and check the orders radio again.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("setting", main.getTabHost().getCurrentTabTag());
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertTrue(((RadioButton) main.findViewById(R.id.order)).isChecked());
    }

    /** With no deal seen yet (maxId 0) the badge shows 3 s after Main, without the server. */
    @Test
    public void badgeShowsAfterThreeSecondsOnFreshInstall() {
        server.stop();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View badge = main.findViewById(R.id.unread_tag);
        // Idling 2900 ms and then 200 ms more brackets the 3 s delay: the badge is still invisible
        // at 2.9 s and visible by 3.1 s. The server is stopped, so maxId 0 alone must bring the
        // badge.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** With maxId 95 → the server counts 5 newer deals → badge, and the info tab's deals row shows 5. */
    @Test
    public void unreadCountShowsOnDealsRow() {
        // With maxId 95 the server is expected to count 5 newer deals; that count must both show
        // the badge and appear as 5 on the info tab's deals row.
        AppPreferences.getInstance().setMaxId(95);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.unread_tag).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab_info).performClick();
        TabInfoActivity info = (TabInfoActivity) main.getLocalActivityManager().getActivity("info");
        waitFor(() -> dealsCount(info) != null);
        assertEquals("5", dealsCount(info).getText().toString());
    }

    /**
     * Returns the first number_tag that is visible among the list's current child rows, or null
     * while none is, so waitFor can poll until the row shows its count.
     */
    private static TextView dealsCount(TabInfoActivity info) {
        for (int i = 0; i < info.mListView.getChildCount(); i++) {
            TextView count = info.mListView.getChildAt(i).findViewById(R.id.number_tag);
            if (count != null && count.getVisibility() == View.VISIBLE) {
                return count;
            }
        }
        return null;
    }
}
