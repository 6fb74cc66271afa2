package com.elnofen.tong;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.social.core.BaiduSocialException;
import com.baidu.social.core.BaiduSocialListener;
import com.baidu.social.core.Utility;

/**
 * Social login listener; only the API result moves the login forward, and auth completion is
 * ignored.
 */
final class BaiduLoginListener implements BaiduSocialListener {
    final LoginActivity activity;

    BaiduLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onAuthComplete(Bundle arg0) {
    }

    @Override
    final public void onApiComplete(String result) {
        // The JSON is parsed on the UI thread because it touches the activity.
        this.activity.runOnUiThread(new BaiduTokenLoginRunnable(this, result));
    }

    @Override
    final public void onError(BaiduSocialException e) {
        String msg = e.toString();
        // Shows the error text twice, once Unicode-decoded and once raw.
        Toast.makeText(this.activity, Utility.decodeUnicode(msg) + " : " + e.toString(), Toast.LENGTH_SHORT).show();
        this.activity.dismissProgress();
    }
}
