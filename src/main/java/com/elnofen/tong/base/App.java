/*
 * Application object that keeps a static reference to itself for code that has no Context. It also
 * lazily creates one BaiduSocialLogin, reads this package's version info, and shares content
 * through the system chooser.
 */
package com.elnofen.tong.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.sharesdk.ShareContent;
import com.baidu.social.core.BaiduSocialLogin;

import java.io.File;
import java.io.FileOutputStream;

public class App extends Application {

    private static App instance;
    private BaiduSocialLogin socialLogin;

    @Override
    public void onCreate() {
        // The reference is set before super.onCreate, so anything reached from the base onCreate
        // already finds it. getInstance returns null until the application is created.
        instance = this;
        super.onCreate();
    }

    public static App getInstance() {
        return instance;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Any lookup failure gives null, which the callers below turn into version code 0 or
            // an empty name.
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Synchronized so that concurrent first calls create only one login object, which is then
     * reused.
     */
    public synchronized BaiduSocialLogin getSocialLogin() {
        if (socialLogin == null) {
            socialLogin = new BaiduSocialLogin(this);
        }
        return socialLogin;
    }

    /**
     * Hands the content to the system share chooser; image bytes go through share.png in the
     * external cache folder.
     */
    public void share(Activity activity, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = content.getContent();
        if (!TextUtils.isEmpty(content.getUrl())) {
            // The URL is appended after a space: content "hi" and url "u" give "hi u".
            text = text + " " + content.getUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.setType("text/plain");
        byte[] image = content.getImageContent();
        if (image != null) {
            try {
                // Each share overwrites the same file. If writing fails, the exception is printed
                // and the intent is still sent as plain text.
                File file = new File(getExternalCacheDir(), "share.png");
                FileOutputStream out = new FileOutputStream(file);
                out.write(image);
                out.close();
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // The type switches to image/png only after the file was written and attached.
                intent.setType("image/png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
