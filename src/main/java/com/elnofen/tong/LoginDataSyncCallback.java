package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

/**
 * Same handling as DataSyncCallback, but also finishes the login activity on either result.
 */
final class LoginDataSyncCallback implements ResultCallback {
    final LoginActivity activity;

    LoginDataSyncCallback(LoginActivity activity) {
        this.activity = activity;
    }

    final public void onResult(Object result) {
        this.activity.dismissProgress();
        if (result == null) {
            Toast.makeText(this.activity, "同步失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            OrderManager.getInstance().replaceAllOrders((ArrayList) result);
            Toast.makeText(this.activity, "同步成功！", Toast.LENGTH_SHORT).show();
        }
        this.activity.finish();
    }
}
