/*
 * Two-entry dialog handler that opens one of two fixed web pages through a VIEW intent and logs
 * the matching analytics event. Any index other than 0 or 1 leaves intent null, so nothing is
 * started.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mobstat.StatService;

final class WeiboQQFocusListener implements DialogInterface.OnClickListener {
	final TabSettingActivity activity;
	
	WeiboQQFocusListener(TabSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		switch (which) {
		case 0:
			intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.weibo.com/demo_shop"));
			StatService.onEvent(activity, "focus_sina_btn", "");
			break;
		case 1:
			intent =  new Intent("android.intent.action.VIEW", Uri.parse("http://t.qq.com/demo_store"));
			StatService.onEvent(activity, "focus_qq_btn", "");
			break;
		}
		if (intent != null) activity.startActivity(intent);
	}
	
}
