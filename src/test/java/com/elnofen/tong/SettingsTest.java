/*
 * Exercises the settings tab against the test server. settings() builds the main tab activity from
 * the intent that splash(null) returns, clicks the settings tab and waits for the tab's activity.
 * Each test then clicks one control and checks where the effect lands: server state, preferences,
 * a started intent, the clipboard, a dialog, a toast, or files in the AQuery cache directory.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.elnofen.tong.base.AppPreferences;
import com.haitao.tong.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private TabSettingActivity settings() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab click.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, splash(null)).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // The local activity manager returns null for "setting" until the tab has created its
        // content, so the cast below only runs after this wait.
        waitFor(() -> main.getLocalActivityManager().getActivity("setting") != null);
        return (TabSettingActivity) main.getLocalActivityManager().getActivity("setting");
    }

    /** The push switch turns push off on the server for the bound push id, in prefs and on the icon. */
    @Test
    public void pushSwitchTurnsPushOff() throws Exception {
        TabSettingActivity s = settings();
        AppPreferences prefs = AppPreferences.getInstance();
        // The click must come only after the client id exists and the server's push map holds an
        // entry for it. Otherwise the final getJSONObject(clientId) would throw a JSONException,
        // or the click could race the first registration.
        waitFor(() -> prefs.getClientId() != null && server.state().optJSONObject("push").has(prefs.getClientId()));
        s.findViewById(R.id.btn_check_push).performClick();
        ImageView icon = s.findViewById(R.id.btn_check_push);
        // The drawable resource changes once the switch has taken effect, so the preference and
        // server checks wait for it.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.order_status_bg_close);
        assertFalse(prefs.isNeedPush());
        assertEquals(0, server.state().getJSONObject("push").getJSONObject(prefs.getClientId()).getInt("need_push"));
    }

    /** Share opens a text chooser, rate and website open their pages, the version is shown. */
    @Test
    public void shareRateWebsiteAndVersion() {
        TabSettingActivity s = settings();
        // endsWith allows any prefix in front of the version in the label.
        assertTrue(((TextView) s.findViewById(R.id.ver_tv)).getText().toString().endsWith("1.0.0"));
        s.findViewById(R.id.btn_share).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the type, text and
        // subject are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(s.getString(R.string.share_with_friend_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享给好友", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each intent is checked right after its click with no wait, so the rate and website
        // clicks must start their activities at once.
        s.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.haitao.tong", next().getDataString());
        s.findViewById(R.id.btn_myweb).performClick();
        assertEquals("http://www.app.example/?appabout", next().getDataString());
    }

    /** The QQ group number from base info is shown and copied, and the dialog offers QQ. */
    @Test
    public void qqGroupCopied() {
        TabSettingActivity s = settings();
        // The server's base info must carry 555 as the group number for this to match.
        assertEquals("555", ((TextView) s.findViewById(R.id.qqquan_info_text)).getText().toString());
        s.findViewById(R.id.btn_add_qqq).performClick();
        ClipboardManager clip = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("555", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Robolectric keeps the most recently shown AlertDialog, so this is the dialog that the
        // copy click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打开QQ", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Clear cache deletes the plain files of the AQuery cache and keeps subfolders. */
    @Test
    public void clearCacheEmptiesAQueryCache() throws Exception {
        TabSettingActivity s = settings();
        File dir = AQUtility.getCacheDir(s);
        File img = new File(dir, "img1");
        assertTrue(img.createNewFile());
        File sub = new File(dir, "sub");
        // The result of mkdir is not checked. The isDirectory check at the end covers both cases.
        sub.mkdir();
        s.findViewById(R.id.clear_cache).performClick();
        // The test waits for the success toast instead of checking right after the click, so the
        // clearing may finish later. The file checks run only once the toast has appeared.
        waitFor(() -> "清理缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(img.exists());
        // Only plain files are removed, so the subfolder must still exist.
        assertTrue(sub.isDirectory());
    }

    /** Feedback is stored on the server for the uid; empty content is refused without a request. */
    @Test
    public void feedbackSubmitted() throws Exception {
        TabSettingActivity s = settings();
        s.findViewById(R.id.feedback).performClick();
        // next() gives the intent that the feedback button started, and FeedbackActivity is built
        // from it.
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, next())
                .setup().get();
        f.findViewById(R.id.title_submit).performClick();
        // The refusal is checked right away with no wait. The later count of one feedback entry
        // confirms that nothing was stored for the empty submit.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.feedback_content)).setText("hello");
        ((EditText) f.findViewById(R.id.feedback_contact)).setText("qq:1");
        f.findViewById(R.id.title_submit).performClick();
        // A successful submit finishes the activity, so waiting for isFinishing also waits for the
        // server's answer.
        waitFor(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray feedback = server.state().getJSONArray("feedback");
        assertEquals(1, feedback.length());
        JSONObject item = feedback.getJSONObject(0);
        // The stored uid must equal the one held in AppPreferences.
        assertEquals(AppPreferences.getInstance().getUid(), item.getString("uid"));
        assertEquals("hello", item.getString("content"));
        assertEquals("qq:1", item.getString("contact"));
    }
}
