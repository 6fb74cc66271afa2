/*
 * Covers the info tab's category list and its children, the deals list with paging, favourites on
 * the detail and favourites screens, and whether the list cache is left open. All of it runs
 * against the stub server. Several tests read activity fields such as mInfos and mSubInfos, or a
 * private flag through reflection, to tell when an asynchronous load has finished. favs() reads
 * server-side favourites back from the stub server's state, rendering a uid's array as JSON text
 * such as [99].
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.logic.CollectManager;
import com.elnofen.tong.logic.GoodsManager;
import com.elnofen.tong.logic.SubInfoLoader;
import com.elnofen.widget.PullToRefreshListView;
import com.haitao.tong.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class InfoDealsTest extends AppTestBase {

    /** 优惠速递 first; item 1 opens its children, Back returns; item 2 opens its page. */
    @Test
    public void infoListChildrenAndArticle() {
        TabInfoActivity info = infoTab();
        // The server gives two top-level entries; the wait covers their asynchronous load.
        waitFor(() -> info.mInfos.size() == 2);
        ListView list = info.mListView;
        assertEquals("优惠速递", text(list, 0, R.id.sub_info_name));
        // Position 1 has children, so the same ListView is refilled with them and the back button
        // shows; mSubInfos is null while the top level shows.
        list.performItemClick(null, 1, 0);
        waitFor(() -> info.mSubInfos != null);
        assertEquals("转运入门", text(list, 0, R.id.sub_info_name));
        assertEquals(View.VISIBLE, info.mBackBtn.getVisibility());
        // A Back key while children show returns to the top level and clears mSubInfos, rather
        // than leaving the tab.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(info.mSubInfos);
        // Position 2 has no children, so it opens its page in BrowserActivity.
        list.performItemClick(null, 2, 0);
        Intent page = next();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18787/static/pages/b.html", page.getStringExtra("APP_URL"));
    }

    /** With the server down and no cache the failure view shows with toast 加载失败; back on the tab later, the list. */
    @Test
    public void infoLoadFailure() throws Exception {
        server.stop();
        TabInfoActivity info = infoTab();
        waitFor(() -> info.mLoadFailed.getVisibility() == View.VISIBLE);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        restart();
        // Switching to another tab and back again starts a new load, now against the restarted
        // server.
        info.getParent().findViewById(R.id.order).performClick();
        info.getParent().findViewById(R.id.tab_info).performClick();
        waitFor(() -> info.mInfos.size() == 2);
        assertEquals(View.VISIBLE, info.mPullToRefreshListView.getVisibility());
        // Once the list shows again, the failure view goes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, info.mLoadFailed.getVisibility());
    }

    /** Reading the list cache, or only its age, leaves no file open. */
    @Test
    public void infoCacheReadsCloseTheFile() throws Exception {
        TabInfoActivity info = infoTab();
        waitFor(() -> info.mInfos.size() == 2);
        // A one-element array lets the callback lambda store its result; the result arrives later,
        // hence the wait that follows.
        Object[] got = {null};
        // After the tab has filled the cache, the loader is called directly and then only the
        // cache's age is read, so both read paths have run before the check.
        SubInfoLoader.loadSubInfos(r -> got[0] = r, false);
        waitFor(() -> got[0] != null);
        SubInfoLoader.isCacheExpired();
        int open = 0;
        // Each entry in /proc/self/fd links to a file this process holds open. Resolving the links
        // names those files, so any that ends in /sub_list is a cache file still open; this relies
        // on a Linux-style /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open += fd.getCanonicalPath().endsWith("/sub_list") ? 1 : 0;
        }
        assertEquals(0, open);
    }

    /** Ten deals and the footer; the footer loads the five below gid 91, then hides. */
    @Test
    public void dealsPageThenMore() {
        ListView list = deals();
        View row = list.getAdapter().getView(0, null, list);
        // price2 shows the deal's stored dollar price and price1 the yuan figure shown for it.
        assertEquals("$10", ((TextView) row.findViewById(R.id.price2)).getText().toString());
        assertEquals("￥61.70", ((TextView) row.findViewById(R.id.price1)).getText().toString());
        // The first page covers gids 100 down to 91, and its highest gid, 100, is stored as the
        // max id.
        assertEquals(100, AppPreferences.getInstance().getMaxId());
        // Position 10, right after the ten deals, is the footer; its more label is visible here.
        View footer = list.getAdapter().getView(10, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.preferential_more).getVisibility());
        // The footer click fetches the next page: five deals, 90 down to 86, below the 91 that
        // ended the first page. That makes 15 deals plus the footer, with gid 90 at position 10.
        list.performItemClick(footer, 10, 0);
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(90, ((GoodsInfo) list.getAdapter().getItem(10)).gid);
        footer = list.getAdapter().getView(15, null, list);
        // After the second page, the footer row stays but its more label is hidden.
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.preferential_more).getVisibility());
    }

    /** Two loads at once, as a pull during the first load gives, fetch successive pages. */
    @Test
    public void overlappingLoadsFetchSuccessivePages() {
        int[] done = {0};
        // Two calls before either finishes must request successive pages, 100..91 then 90..86, not
        // the same page twice. Together they give 15 deals, with gid 86 last.
        GoodsManager.getInstance().loadMoreGoods(r -> done[0]++);
        GoodsManager.getInstance().loadMoreGoods(r -> done[0]++);
        waitFor(() -> done[0] == 2);
        assertEquals(15, GoodsManager.getInstance().getGoods().size());
        assertEquals(86, ((GoodsInfo) GoodsManager.getInstance().getGoods().get(14)).gid);
    }

    /** The heart adds the deal to the server's favourites; a second tap removes it. */
    @Test
    public void goodsFavouriteToggles() {
        // The anonymous uid is the key under which the server files this user's favourites, as
        // favs("a9") reads them.
        SessionManager.getInstance().setAnonymousUid("a9");
        deals().performItemClick(null, 0, 0);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, next()).setup().get();
        View heart = detail.findViewById(R.id.favour);
        heart.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The second tap waits until the server holds [100] and the detail's private mIsCommiting
        // flag, read by reflection, is false again.
        waitFor(() -> favs("a9").equals("[100]") && !(Boolean) ReflectionHelpers.getField(detail, "mIsCommiting"));
        heart.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        waitFor(() -> favs("a9").equals("[]"));
    }

    /** Web link hint; long-press → 确定 drops a favourite here and on the server; the footer ignores taps. */
    @Test
    public void favouritesDeleteAndFooter() throws Exception {
        // The launch runs first so AppPreferences holds a uid for the web link and the server
        // calls.
        splash(null);
        String uid = AppPreferences.getInstance().getUid();
        // Each deal is added both locally and on the server. The long press on position 0 then
        // leaves [99] on the server, so gid 100 is the row at position 0.
        for (int gid : new int[] {99, 100}) {
            GoodsInfo g = new GoodsInfo();
            g.gid = gid;
            g.price = "$10";
            CollectManager.getInstance().add(g);
            ApiClient.request("goods.collect", new JSONObject().put("gid", gid));
        }
        FavoritesActivity fav = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals("网页也能查看收藏哦:http://127.0.0.1:18787/fav/" + uid,
                ((TextView) fav.findViewById(R.id.favorites_url)).getText().toString());
        ListView list = fav.findViewById(R.id.favour_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> favs(uid).equals("[99]"));
        // Two children remain: the one favourite left and the footer row.
        assertEquals(2, list.getChildCount());
        // Tapping the footer must start nothing, so next() gives null; tapping the deal opens its
        // detail.
        tap(list, 1);
        assertNull(next());
        tap(list, 0);
        assertEquals(GoodsDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    private TabInfoActivity infoTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TabInfoActivity) main.getLocalActivityManager().getActivity("info");
    }

    private ListView deals() {
        PreferentialListActivity deals = Robolectric.buildActivity(PreferentialListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) deals.findViewById(R.id.preferential_info_list)).getListView();
        waitFor(() -> list.getAdapter().getCount() == 11);
        return list;
    }

    /**
     * optJSONArray gives null for a uid without favourites, which String.valueOf renders as the
     * text null.
     */
    private String favs(String uid) {
        return String.valueOf(server.state().optJSONObject("favourites").optJSONArray(uid));
    }

    /**
     * Sends a real down/up pair at the child's centre instead of performItemClick, so the list's
     * own touch handling decides whether the row reacts. The second of idle time lets the click
     * the list posts after the tap be delivered.
     */
    private static void tap(ListView list, int child) {
        View v = list.getChildAt(child);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
