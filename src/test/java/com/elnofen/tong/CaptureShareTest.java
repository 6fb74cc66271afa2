/*
 * Checks the screenshot taken from a long press on the MainTabActivity title. The dialog's
 * positive button saves a JPEG through the media provider, and its neutral button shares a PNG
 * through a chooser. A small in-process provider registered under the "media" authority records
 * each inserted row. From that row the test gets the _data path, and the file's first two bytes
 * tell the image format.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elnofen.tong.base.Constants;
import com.haitao.tong.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CaptureShareTest extends AppTestBase {

    /** Long-press the title → 保存到相册 writes a JPEG to the gallery; 分享到 sends a PNG. */
    @Test
    public void titleCaptureSavesAndShares() throws Exception {
        // External storage is marked mounted before anything is captured to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMedia media = new LegacyMedia();
        ShadowContentResolver.registerProviderInternal("media", media);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        main.findViewById(R.id.title_text).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图已保存到相册中。", ShadowToast.getTextOfLatestToast());
        // The first inserted row is the saved image; its _data column holds the path the app
        // wrote.
        File jpg = new File(media.rows.get(0).getAsString("_data"));
        assertEquals(Constants.CAPTURE_DIR, jpg.getParent());
        // head() puts the first byte in the low 8 bits, so a JPEG starting FF D8 reads as 0xD8FF.
        assertEquals(0xD8FF, head(jpg) & 0xFFFF);

        main.findViewById(R.id.title_text).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // A PNG starts 0x89 0x50, which head() reads as 0x5089; the stream URI's path is opened
        // directly as a file.
        assertEquals(0x5089, head(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) & 0xFFFF);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("截图分享"));
    }

    /**
     * Reads two bytes little-endian, first | second << 8. At end of file read() returns -1, and -1
     * ORed in fills every bit, so a file shorter than two bytes fails the callers' masked
     * comparison.
     */
    private static int head(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read() | in.read() << 8;
        }
    }

    /** Stand-in for the device's media store as a pre-Q app sees it: it takes the _data path. */
    private static final class LegacyMedia extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Keeps the values as given and returns an id equal to the new row count, so the first
         * insert gets id 1 and rows.get(0) holds it.
         */
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Only inserts are recorded; query, getType, delete and update return null or zero.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
