/*
 * Hosts four tabs picked by a radio group, shows a pending update dialog, and polls for unread
 * goods to flag the second tab. mPauseTime is loaded from preferences at creation and set on
 * pause; it decides the delay of the handler message with what 100, which is scheduled on every
 * resume and removed on pause and destroy. requestUnreadNumber asks GoodsManager.checkUnread,
 * whose answer comes back through onResult. onResult stores the count, passes it to a registered
 * RefreshCallback, and shows or hides the unread tag. Update details arrive through the static
 * updateInfo field, which SplashActivity fills.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.haitao.tong.R;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.data.LoginState;
import com.elnofen.tong.logic.GoodsManager;
import com.elnofen.tong.logic.ResultCallback;

public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, ResultCallback {

	/**
	 * Static hand-off, filled during the splash when an update is found; onResume uses it and
	 * clears it, so the dialog appears once.
	 */
	public static LoginState updateInfo;
	private TabHost mTabHost;
	private RadioGroup mTabGroup;
	private Resources mRes;
	private View mUnreadTag;
	public int mUnreadNumber;
	private RefreshCallback mOnUnreadRefreshListener;

	/**
	 * Time in milliseconds; a value of 0 means none is pending, so sendDelayedMessage waits the
	 * full 30 minutes.
	 */
	public long mPauseTime;

	private Handler handler = new UnreadPollHandler(this);

	private static final int HANDLER_WHAT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPauseTime = AppPreferences.getInstance().getStartUp();

		initUI();
		final long interval = System.currentTimeMillis() - mPauseTime;
		// If more than 20 minutes (1,200,000 ms) have passed since the stored start-up time, an
		// unread refresh runs 3 s later. mPauseTime is then cleared, so the first resume schedules
		// the full 30-minute delay.
		if (interval > (1000 * 60 * 20)) {
			handler.postDelayed(new UnreadRefreshRunnable(this), 3000);
			mPauseTime = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (updateInfo != null) {
			handler.post(new UpdateDialogRunnable(this, updateInfo));
			updateInfo = null;
		}

		sendDelayedMessage();
	}

	@Override
	protected void onPause() {
		// sendDelayedMessage sets mPauseTime to 0 on every resume, so after a normal resume this
		// test passes and the pause time is recorded.
		if (System.currentTimeMillis() - mPauseTime >= 1000 * 60 * 30) {
			mPauseTime = System.currentTimeMillis();
		}
		remoeDelayedMessage();

		super.onPause();
	}

	private void initUI() {
		mTabHost = getTabHost();
		mTabGroup = (RadioGroup) findViewById(R.id.main_tab_radio_group);
		mTabGroup.setOnCheckedChangeListener(this);
		mRes = getResources();

		addOrderTab();
		addInfoTab();
		addExpressTab();
		addSettingTab();
		mUnreadTag = findViewById(R.id.unread_tag);
	}

	final void sendDelayedMessage() {
		Message msg = Message.obtain();
		msg.what = HANDLER_WHAT;

		final long interval = System.currentTimeMillis() - mPauseTime;
		long timeout = 1000 * 60 * 30; // default to 30 minutes

		// Example: paused 10 minutes ago gives interval 600,000 ms and timeout 1,800,000 - 600,000
		// = 1,200,000 ms (20 minutes). Paused 40 minutes ago gives timeout 0, so the message is
		// sent at once. mPauseTime is cleared in both cases.
		if (mPauseTime != 0) {
			if (interval >= timeout) {
				timeout = 0;
				mPauseTime = 0;
			} else {
				timeout = 1000 * 60 * 30 - interval;
				mPauseTime = 0;
			}
		}

		handler.sendMessageDelayed(msg, timeout);
	}

	private void remoeDelayedMessage() {
		// Removing the pending poll keeps it from firing while paused; the next resume schedules a
		// new one.
		handler.removeMessages(HANDLER_WHAT);
	}

	final void requestUnreadNumber() {
		int maxId = AppPreferences.getInstance().getMaxId();
		// A stored max id of 0 leaves nothing to compare against, so the tag is shown directly
		// without a server check, unless tab 1 is current.
		if (maxId == 0) {
			if(mTabHost.getCurrentTab() != 1) {
				mUnreadTag.setVisibility(View.VISIBLE);
			}
		} else {
			GoodsManager.getInstance().checkUnread(maxId, this);
		}
	}

	private void showUnreadNotify(int num) {
		// Tab 1 is the info tab, the second one added; the tag is never shown while that tab is on
		// screen.
		if (mTabHost.getCurrentTab() != 1) {
			if (num != 0) {
				mUnreadTag.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideUnreadNotify() {
		mUnreadTag.setVisibility(View.INVISIBLE);
	}

	/*
	 * 添加
	 */
	private void addOrderTab() {
		Intent intent = new Intent();
		intent.setClass(this, TabOrderActivity.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec("order");
		spec.setIndicator(null, mRes.getDrawable(R.drawable.tab_orders_icon));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	/*
	 * 查询
	 */
	private void addExpressTab() {
		Intent intent = new Intent();
		intent.setClass(this, TabExpressActivity.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec("express");
		spec.setIndicator(null, mRes.getDrawable(R.drawable.tab_express_icon));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	/*
	 * 信息
	 */
	private void addInfoTab() {
		Intent intent = new Intent();
		intent.setClass(this, TabInfoActivity.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec("info");
		spec.setIndicator(null, mRes.getDrawable(R.drawable.tab_info_icon));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	/*
	 * 设置
	 */
	private void addSettingTab() {
		Intent intent = new Intent();
		intent.setClass(this, TabSettingActivity.class);
		TabHost.TabSpec spec = mTabHost.newTabSpec("setting");
		spec.setIndicator(null,
				mRes.getDrawable(R.drawable.tab_icon_setting_icon));
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	final void showUpdateDialog(LoginState state) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainTabActivity.this);
		builder.setTitle("有新版本更新");
		builder.setMessage(state.updateText);
		// Forced updates also set a cancel listener, so dismissing the dialog with back is handled
		// too, not just the two buttons.
		if (!state.forceUpdate) {
			builder.setPositiveButton("确定", new UpdateDownloadClickListener(
					MainTabActivity.this, state));
			builder.setNegativeButton("取消", new DismissClickListener(MainTabActivity.this));
		} else {
			builder.setPositiveButton("确定",
					new ExitAndUpdateClickListener(MainTabActivity.this, state));
			builder.setNegativeButton("取消", new FinishClickListener(MainTabActivity.this));
			builder.setOnCancelListener(new FinishCancelListener(MainTabActivity.this));
		}

		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On any tab but the first, back checks the first radio button, and onCheckedChanged then
		// switches tabs; only on the first tab does back get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mTabHost.getCurrentTab() != 0) {
			((RadioButton) mTabGroup.getChildAt(0)).setChecked(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Relies on the radio button ids being consecutive from R.id.order, in the order the tabs
		// were added; for example, the button with id R.id.order + 1 selects tab 1.
		int tabId = checkId - R.id.order;
		mTabHost.setCurrentTab(tabId);
		if (mTabHost.getCurrentTab() == 1) {
			hideUnreadNotify();
		}
	}

	@Override
	public void onResult(Object result) {
		// The result must be an Integer; null or any other type throws here.
		mUnreadNumber = ((Integer) result).intValue();
		if (mOnUnreadRefreshListener != null) {
			mOnUnreadRefreshListener.onRefresh(mUnreadNumber);
		}
		
		if(mUnreadNumber != 0) {
			showUnreadNotify(mUnreadNumber);
		} else {
			hideUnreadNotify();
		}
	}

	public void setOnUnreadRefreshListener(RefreshCallback callback) {
		// A newly set listener gets the current count at once instead of waiting for the next
		// poll.
		mOnUnreadRefreshListener = callback;
		if (mOnUnreadRefreshListener != null) {
			mOnUnreadRefreshListener.onRefresh(mUnreadNumber);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The pending poll is removed here as well, so no message arrives after destruction.
		handler.removeMessages(HANDLER_WHAT);
		super.onDestroy();
	}
}
