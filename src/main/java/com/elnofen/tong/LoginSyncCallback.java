package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.logic.OrderLoader;
import com.elnofen.tong.logic.ResultCallback;

/**
 * After login sync: code 0 starts an order load; failure flags a first sync for retry.
 */
final class LoginSyncCallback implements ResultCallback {
    final LoginActivity activity;

    LoginSyncCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onResult(Object result) {
        this.activity.dismissProgress();
        if (((Integer) result).intValue() == 0) {
            OrderLoader.loadOrders(new DataSyncCallback(this));
        } else {
            AppPreferences.getInstance().setFirstSynchro(true);
            Toast.makeText(this.activity, "数据同步失败，请重试", Toast.LENGTH_SHORT).show();
        }
        // The activity closes in both branches, even while the order load runs on.
        this.activity.finish();
    }
}
