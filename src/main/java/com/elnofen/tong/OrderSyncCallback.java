/*
 * Receives the result of the order load started by SyncConfirmListener and always hides the
 * progress first. A null result is a failure and gets a retry toast. Otherwise every local order
 * is replaced with the loaded list and a success toast is shown.
 */
package com.elnofen.tong;

import android.widget.Toast;

import com.elnofen.tong.data.Order;
import com.elnofen.tong.logic.OrderManager;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;

final class OrderSyncCallback implements ResultCallback {
	final SyncConfirmListener listener;
	
	OrderSyncCallback(SyncConfirmListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onResult(Object object) {
		listener.activity.dismissProgress();
		if (object==null) {
			Toast.makeText(listener.activity, "同步失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			// This is an unchecked cast: a non-null result must be an ArrayList of Order.
			ArrayList<Order> orders = (ArrayList<Order>)object;
			OrderManager.getInstance().replaceAllOrders(orders);
			Toast.makeText(listener.activity, "同步成功！", Toast.LENGTH_SHORT).show();
		}
	}

}
