package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

/**
 * Receives the order list; null means failure, otherwise it replaces all stored orders.
 */
final class DataSyncCallback implements ResultCallback {
    final LoginSyncCallback loginCallback;

    DataSyncCallback(LoginSyncCallback callback) {
        loginCallback = callback;
    }

    final public void onResult(Object result) {
        loginCallback.activity.dismissProgress();
        if (result == null) {
            Toast.makeText(loginCallback.activity, "同步失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            OrderManager.getInstance().replaceAllOrders((ArrayList) result);
            Toast.makeText(loginCallback.activity, "同步成功！", Toast.LENGTH_SHORT).show();
        }
    }
}
