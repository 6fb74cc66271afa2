/*
 * Applies a server delete result on the UI thread. On failure it only shows a short toast. On
 * success it removes the order from OrderManager and from the activity's list, hides the progress
 * indicator and refreshes the adapter.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.base.App;
import com.elnofen.tong.logic.OrderManager;

final class DeleteResultRunnable implements Runnable {
    final boolean success;
    final DeleteOrderThread thread;

    DeleteResultRunnable(DeleteOrderThread deleteorderthread, boolean success) {
        thread = deleteorderthread;
        this.success = success;
    }

    public final void run() {
        if (!success) {
            Toast.makeText(App.getInstance(), "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        } else {
            OrderManager.getInstance().deleteOrder(thread.order);
            thread.activity.hideProgress();
            thread.activity.mOrders.remove(thread.order);
            thread.activity.mOrderAdapter.notifyDataSetChanged();
        }
    }
}
