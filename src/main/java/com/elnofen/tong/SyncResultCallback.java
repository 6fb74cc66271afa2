package com.elnofen.tong;

import android.content.Context;
import android.widget.Toast;

import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

final class SyncResultCallback implements ResultCallback {
    final SyncDialogListener parent;

    SyncResultCallback(SyncDialogListener syncdialoglistener) {
        parent = syncdialoglistener;
    }

    /**
     * Progress is dismissed first on both paths. A null result means the sync failed; otherwise
     * every local order is replaced.
     */
    public final void onResult(Object obj) {
        parent.activity.dismissProgress();
        if (obj == null) {
            Context context = parent.activity;
            String s = "\u540C\u6B65\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5";
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList arraylist = (ArrayList) obj;
            OrderManager.getInstance().replaceAllOrders(arraylist);
            parent.activity.mOrderAdapter.notifyDataSetChanged();
            Toast.makeText(parent.activity, "\u540C\u6B65\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
        }
    }
}
