/*
 * Callback screen for the WeChat client: it runs WXEventHandlerActivity's onCreate, then finishes
 * at once so nothing stays visible.
 */
package com.share.baidudemo.wxapi;

import android.os.Bundle;

import com.baidu.sharesdk.weixin.WXEventHandlerActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXEventHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
