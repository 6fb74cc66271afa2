/*
 * Lets the user sign in through one of two social accounts, or open a web page, then stores the
 * returned session and starts a data sync. A button click fetches user info when the stored token
 * for that share type is still valid, and runs authorization otherwise; both paths pass a listener
 * built on this activity. The outcome arrives in onResult as an ApiResult. On success the session
 * is replaced, and either a one-time express sync or an order load begins, each with a callback
 * built on this activity.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.haitao.tong.R;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.logic.OrderLoader;
import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		prepareView();
		App.getInstance().getSocialLogin().cleanAllAccessToken();
		// This text goes with the progress shown during sync; onResult calls dismissProgress only
		// on failure, so after a success the progress stays up.
		setLoadingText("正在同步中...");
	}

	private void prepareView() {
		findViewById(R.id.register_sina).setOnClickListener(this);
		findViewById(R.id.register_qq).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.web_account).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_qq:
			// Both social buttons follow the same pattern and differ only in the share-type string
			// passed to every call.
			if (App.getInstance().getSocialLogin().isAccessTokenValid("qqdenglu")) {
				App.getInstance()
						.getSocialLogin()
						.getUserInfoWithShareType(this, "qqdenglu",
								new BaiduLoginListener(this));
			} else {
				App.getInstance()
						.getSocialLogin()
						.authorize(this, "qqdenglu", new BaiduLoginListener(this));
			}
			break;
		case R.id.register_sina:
			if (App.getInstance().getSocialLogin()
					.isAccessTokenValid("sinaweibo")) {
				App.getInstance()
						.getSocialLogin()
						.getUserInfoWithShareType(this, "sinaweibo",
								new BaiduLoginListener(this));
			} else {
				App.getInstance()
						.getSocialLogin()
						.authorize(this, "sinaweibo", new BaiduLoginListener(this));
			}
			break;
		case R.id.web_account:
			Intent it = new Intent(this, BrowserActivity.class);
			it.putExtra("APP_URL", "http://www.shop.example");
			startActivity(it);
		}
	}

	@Override
	public void onResult(Object result) {
		ApiResult data = (ApiResult) result;
		if (data != null) {
			if (data.code == 0) {
				// Any session already logged in, and its cached orders, are dropped before the new
				// session is stored, so the two accounts' data don't mix.
				if (SessionManager.getInstance().isLoggedIn()) {
					SessionManager.getInstance().reset();
					OrderManager.getInstance().clearAll();
				}
				// optString returns an empty string for a missing key instead of throwing; the
				// phone value is read from the vid key.
				String uid = data.data.optString("uid");
				String sid = data.data.optString("sid");
				String name = data.data.optString("name");
				String img = data.data.optString("pic");
				String email = data.data.optString("email");
				String phone = data.data.optString("vid");

				SessionManager.getInstance().update(sid, phone, name, img,
						email, uid);

				// The first-sync flag is cleared before the sync starts, so the express sync runs
				// once even if that sync later fails.
				if (AppPreferences.getInstance().isFirstSynchro()) {
					AppPreferences.getInstance().setFirstSynchro(false);
					OrderLoader.syncExpresses(new LoginSyncCallback(this));
				} else {
					OrderLoader
							.loadOrders(new LoginDataSyncCallback(LoginActivity.this));
				}

				// Returning here skips dismissProgress; both failure branches fall through to it.
				return;
			}
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}
		dismissProgress();
	}

}
