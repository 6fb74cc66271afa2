/*
 * Splash screen that starts push services, then on a background thread makes sure a uid exists,
 * preloads data and reports the outcome to its handler. checkUidAndWait runs on UidCheckThread. It
 * moves a uid from the _config preferences into the session, registers a new one with up to two
 * attempts if none exists, preloads, and sleeps so the splash stays visible. It then sends message
 * 1 when a uid exists and message 0 otherwise. checkBaseInfo stores server-provided links in the
 * session and leaves any update details for MainTabActivity in its static field.
 */
package com.elnofen.tong;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.baidu.android.pushservice.PushManager;
import com.haitao.tong.R;
import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.LoginState;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.receiver.PushUtils;
import com.elnofen.tong.utils.FileUtils;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Set true by onGotUidThenPreload; nothing here sets it back to false.
	 */
	public static boolean DATA_PREPARED = false;
	private SessionManager mUser = SessionManager.getInstance();
	private Handler mHanlder = new SplashHandler(SplashActivity.this);
	boolean mFromeNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		mFromeNotify = getIntent()
				.getBooleanExtra("forme_notify", false);

		ExpressManager.reset();

		new UidCheckThread(SplashActivity.this).start();
		PushManager.startWork(getApplicationContext(), 0, 
				PushUtils.getMetaData(this, "api_key"));
		PushManager.enableLbs(getApplicationContext());
	}

	/**
	 * Runs off the main thread because it makes blocking network calls and sleeps; the handler
	 * message carries the result back.
	 */
	final void checkUidAndWait() {
		SharedPreferences prefs = getSharedPreferences("_config",
				MODE_PRIVATE);
		String oldUid = prefs.getString("_uid", null);

		// A stored uid longer than two characters is moved into the session and erased from the
		// file, so this move happens once.
		if (oldUid != null && oldUid.length() > 2) {
			prefs.edit().putString("_uid", null).commit();
			mUser.setAnonymousUid(oldUid);
		}

		if (mUser.getCurrentUid() == null) {
			// A second registration is tried if the first returns null. If both fail, nothing is
			// preloaded and message 0 is sent.
			String uid = ApiClient.registerUid();
			if (uid != null) {
				mUser.setAnonymousUid(uid);
				onGotUidThenPreload();
			} else {
				uid = ApiClient.registerUid();
				if (uid != null) {
					mUser.setAnonymousUid(uid);
					onGotUidThenPreload();
				}
			}

			// The sleep keeps the splash up at least 1.2 s after registration, or 2 s when a uid
			// already existed.
			SystemClock.sleep(1200);
		} else {
			onGotUidThenPreload();
			SystemClock.sleep(2 * 1000);
		}

		final String name = mUser.getCurrentUid();
		if (name != null) {
			mHanlder.sendEmptyMessage(1);
		} else {
			mHanlder.sendEmptyMessage(0);
		}
	}

	private void onGotUidThenPreload() {
		checkBaseInfo();
		ExpressManager.getInstance();
		DATA_PREPARED = true;
	}

	private void checkBaseInfo() {
		try {
			ApiResult result = ApiClient.request("get.baseinfo",
					null);

			// A null result throws and is caught like any JSON error, which leaves no update
			// details set.
			if (result.code == 0) {
				JSONObject data = result.data;
				mUser.setFavUrl(data.optString("fav_url"));
				mUser.setQqSso(data.optString("qq_sso"));
				mUser.setSinaSso(data.optString("sina_sso"));
				mUser.setQqQun(data.optString("qq_qun"));

				// getInt and getString throw when a key is missing, unlike the optString calls
				// above, so a missing update field ends the update check.
				final int flag = data.getInt("update_flag");
				if (flag != 0) {
					final String version = data.getString("app_ver");
					final int newCode = FileUtils.parseVersionCode(version);

					// Any difference in version code counts as an update, not only a higher one.
					// update_flag 2 sets forceUpdate, which MainTabActivity uses to pick the dialog
					// that exits or finishes.
					if (App.getVersionCode() != newCode) {
						LoginState state = new LoginState();
						if (flag == 2) {
							state.forceUpdate = true;
						} else {
							state.forceUpdate = false;
						}
						state.updateText = data.getString("update_text");
						state.updateUrl = data.getString("update_url");
						MainTabActivity.updateInfo = state;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
