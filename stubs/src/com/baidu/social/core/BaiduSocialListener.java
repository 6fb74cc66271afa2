// Stand-in for the Baidu Social SDK's sign-in listener.
package com.baidu.social.core;

import android.os.Bundle;

public interface BaiduSocialListener {
    void onAuthComplete(Bundle values);

    void onApiComplete(String response);

    void onError(BaiduSocialException e);
}
