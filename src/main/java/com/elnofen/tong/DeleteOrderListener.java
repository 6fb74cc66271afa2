/*
 * Dialog button handler that passes the order fixed at construction to the activity's delOrder,
 * whatever button index it receives.
 */
package com.elnofen.tong;

import android.content.DialogInterface;

import com.elnofen.tong.data.Order;

final class DeleteOrderListener implements android.content.DialogInterface.OnClickListener {
    final Order order;
    final TabOrderActivity activity;

    DeleteOrderListener(TabOrderActivity taborderactivity, Order order) {
        activity = taborderactivity;
        this.order = order;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.delOrder(order);
    }
}
