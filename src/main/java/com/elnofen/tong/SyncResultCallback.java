/*
 * Receives the loaded orders after a sync. The progress view is dismissed first, and a null result
 * shows a short toast. Any other result is cast to an ArrayList and replaces the stored orders in
 * OrderManager, then the list is redrawn and a second toast is shown.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

final class SyncResultCallback implements ResultCallback {
    final SyncDialogListener parent;

    SyncResultCallback(SyncDialogListener syncdialoglistener) {
        parent = syncdialoglistener;
    }

    public final void onResult(Object result) {
        parent.activity.dismissProgress();
        if (result == null) {
            Toast.makeText(parent.activity, "\u540C\u6B65\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
        } else {
            OrderManager.getInstance().replaceAllOrders((ArrayList) result);
            parent.activity.mOrderAdapter.notifyDataSetChanged();
            Toast.makeText(parent.activity, "\u540C\u6B65\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
        }
    }
}
