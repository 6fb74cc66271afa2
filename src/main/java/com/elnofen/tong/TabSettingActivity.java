/*
 * Settings tab that routes every tappable view to one onClick, which dispatches on the clicked
 * view. These cover the push toggle, follow list, sharing, rating, website, group join, login or
 * sync, cache clearing and feedback. Each onResume re-reads the session to switch between the
 * logged-out and logged-in panels; the logged-in panel loads the user's picture and name with
 * AQuery. The push preference changes only in reportPushToServer, after the report succeeds, and
 * SettingRefreshRunnable then runs on the UI thread.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.baidu.sharesdk.ShareContent;
import com.haitao.tong.R;
import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;

public class TabSettingActivity extends TabItemActivity implements View.OnClickListener {

	private View addQQQBtn;
	/**
	 * Taken in the constructor, before onCreate, so it is ready when onCreate sets the push icon.
	 */
	AppPreferences cfg;
	ImageView checkPushBtn;
	private View rateBtn;
	private View shareBtn;
	private View webBtn;
	private View weiboBtn;

	public TabSettingActivity() {
		cfg = AppPreferences.getInstance();
	}

	/**
	 * The first six branches compare against view fields; the last three match by id for views
	 * that are not kept in fields. A view that matches nothing is ignored.
	 */
	public void onClick(View view) {
		if (view == checkPushBtn) {
			// Passes the inverse of the current setting; the stored flag itself changes only after
			// a successful report in reportPushToServer.
			new PushReportThread(this, !cfg.isNeedPush()).start();
			StatService.onEvent(this, "push_notify_switch", "");
		} else if (view == weiboBtn) {
			handleWeibo();
		} else if (view == shareBtn) {
			ShareContent content = new ShareContent();
			content.setContent(getResources().getString(R.string.share_with_friend_content));
			content.setTitle("分享给好友");
			App.getInstance().share(this, content);
			StatService.onEvent(this, "share_to_friend", "");
		} else if (view == rateBtn) {
			rateMe();
			StatService.onEvent(this, "rate_for_us", "");
		} else if (view == webBtn) {
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.app.example/?appabout")));
		} else if (view == addQQQBtn) {
			// Copies the session's group number, or a fixed fallback number when the session has
			// none, then asks whether to open the app to join.
			if(!TextUtils.isEmpty(SessionManager.getInstance().getQqQun())) {
				copyToClip(SessionManager.getInstance().getQqQun());
			}else{
				copyToClip("123456789"); 
			} 
			showAddQQAlert();
		} else if (view.getId() == R.id.login_btn) {
			this.setLoadingText("正在同步...");
			// Logged-out users go to LoginActivity; logged-in users get the sync or switch-account
			// dialog instead.
			if (!SessionManager.getInstance().isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				showLoginedAlertDialog();
			}
		}else if (view.getId() == R.id.clear_cache) {
			setLoadingText("正在清除缓存...");
			showSuperProgress();
			new CacheClearThread(this).start();
		} else if (view.getId() == R.id.feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} 
	}

	/**
	 * SyncConfirmListener receives the tapped index: 0 for syncing data, 1 for switching account.
	 */
	private void showLoginedAlertDialog() {
		new AlertDialog.Builder(this)
				.setTitle("云同步")
				.setItems(new String[] { "同步数据", "切换帐号" }, new SyncConfirmListener(this)).show();
	}
	/**
	 * Wires each view, sets the push icon from cfg, shows the version name, and shows the group
	 * number when the session has one.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.tab_activity_setting);
		goneHeader(true);
		checkPushBtn = (ImageView) findViewById(R.id.btn_check_push);
		// Must come after checkPushBtn is assigned, because checkPushImage calls setImageResource
		// on it.
		checkPushImage();
		checkPushBtn.setOnClickListener(this);
		weiboBtn = findViewById(R.id.btn_weibo);
		shareBtn = findViewById(R.id.btn_share);
		rateBtn = findViewById(R.id.btn_rate);
		webBtn = findViewById(R.id.btn_myweb);
		addQQQBtn = findViewById(R.id.btn_add_qqq);
		weiboBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		rateBtn.setOnClickListener(this);
		webBtn.setOnClickListener(this);
		addQQQBtn.setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.ver_tv)).setText("示例应用v" + App.getVersionName());
		findViewById(R.id.clear_cache).setOnClickListener(this);
 
		TextView qqqinfo =  (TextView) findViewById(R.id.qqquan_info_text);
	    if(!TextUtils.isEmpty(SessionManager.getInstance().getQqQun())) {
	    	qqqinfo.setText(""+SessionManager.getInstance().getQqQun());
	    }
		findViewById(R.id.feedback).setOnClickListener(this);
		 
		
	}

	/**
	 * Runs on every return to the tab, so after logging in through LoginActivity the logged-in
	 * panel shows without recreating the activity.
	 */
	protected void onResume() {
		super.onResume();
		if(SessionManager.getInstance().isLoggedIn()) {
			onLogined();
		}else{
			onUnLoinged();
		}
	}

	private void onUnLoinged() {
		// INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
		findViewById(R.id.setting_login_view).setVisibility(View.VISIBLE);
		findViewById(R.id.setting_logined_view).setVisibility(View.INVISIBLE);
	}
	
	private void onLogined() {
		findViewById(R.id.setting_login_view).setVisibility(View.INVISIBLE);
		findViewById(R.id.setting_logined_view).setVisibility(View.VISIBLE); 
		AQuery aq = new AQuery(this);
		// Loads the picture URL with memory and file caching on, a target width of 0 (no
		// downsampling), no fallback resource, no preset bitmap, and a fade-in.
		aq.id(R.id.user_icon).image(SessionManager.getInstance()
				.getPic(), true, true, 0, 0, null, AQuery.FADE_IN);
		aq.id(R.id.user_name).text(SessionManager.getInstance()
				.getName());
	}

	/**
	 * Mirrors cfg.isNeedPush() with the open or closed background; checkPushBtn must already be
	 * assigned.
	 */
	void checkPushImage() {
		if (cfg.isNeedPush()) {
			checkPushBtn.setImageResource(R.drawable.order_status_bg_open);
		} else {
			checkPushBtn.setImageResource(R.drawable.order_status_bg_close);
		}
	}

	/**
	 * The positive button hands off to QQFocusListener; cancel only dismisses the dialog.
	 */
	private void showAddQQAlert() {
		new AlertDialog.Builder(this).setTitle("亲,加入我们吧!")
				.setMessage("群号已复制,否是立即打开QQ加群?")
				.setPositiveButton("打开QQ", new QQFocusListener(this))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Any exception from starting the launch intent becomes a toast: a fixed not-installed message
	 * when the exception has no message, otherwise the message itself.
	 */
	final void openQQ() {
		try {
			startActivity(this.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
			
		} catch (Exception localException) {
			if(TextUtils.isEmpty(localException.getMessage())) {
				Toast.makeText(this, "你还没安装手机QQ", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, localException.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * API 11 and later put a plain-text clip, labelled with the content itself, on the content
	 * ClipboardManager; older versions use the deprecated text ClipboardManager.
	 */
	private void copyToClip(String content) {
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(content, content);
			clipboard.setPrimaryClip(clipData);
		} else {
			@SuppressWarnings("deprecation")
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}
	}

	/**
	 * Tries the store app's market URI first; if starting it throws, for example because no app
	 * handles that scheme, it opens the web store page instead. The rating toast shows only when
	 * the market intent started.
	 */
	private void rateMe() {
		String url = "https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();
		final String GOOGLE_STORE = "market://details?id="+ App.getInstance().getPackageName();

		try {
			Uri uri = Uri.parse(GOOGLE_STORE);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Toast.makeText(this, R.string.toast_5star, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			// 如果没有安装market
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * WeiboQQFocusListener receives the tapped index, 0 to 2, in the order the three items are
	 * listed.
	 */
	private void handleWeibo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("关注我们");
		builder.setItems(new String[] { "新浪微博:@示例应用", "腾讯微博: @示例应用",
				"微信公众帐号: 示例应用" }, new WeiboQQFocusListener(this));
		builder.create().show();
	}
 
	/**
	 * Blocks on ApiClient.reportPushId and touches the UI only through runOnUiThread, so it can
	 * run on a background thread. When the report fails, cfg and the icon stay unchanged.
	 */
	final void reportPushToServer(boolean needpush) {
		 
		// Starts true, so with no client id the preference is still changed locally.
		boolean reported = true;
		if (cfg.getClientId() != null)
			reported = ApiClient.reportPushId(cfg.getClientId(), needpush);
		 
		if (reported) {
			cfg.setNeedPush(needpush);
			runOnUiThread(new SettingRefreshRunnable(this));
		}
	}
}
