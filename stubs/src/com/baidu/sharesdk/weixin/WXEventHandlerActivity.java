// Stand-in for the Baidu Social Share SDK's WeChat callback activity base: a plain Activity.
package com.baidu.sharesdk.weixin;

import android.app.Activity;

public class WXEventHandlerActivity extends Activity {
}
