/*
 * Sets push to 1 on each shipment of every loaded order whose exnum and exid match an entry of the
 * String array result. It then redraws the order list.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;

final class ExpressPushResultCallback implements ResultCallback {
    final TabOrderActivity activity;

    ExpressPushResultCallback(TabOrderActivity taborderactivity) {
        activity = taborderactivity;
    }

    public final void onResult(Object result) {
        String[] pushed = (String[]) result;
        Iterator iterator = activity.mOrders.iterator();
        ArrayList expresses = new ArrayList();
        // Flattens the items of every order into one list, so each shipment is compared against
        // every pushed entry.
        while (iterator.hasNext())
            expresses.addAll(((Order) iterator.next()).items);
        int size = expresses.size();
        int l = pushed.length;
        for (int i = 0; i < size; i++) {

            SubExpress subexpress = (SubExpress) expresses.get(i);
            // A match only ever sets push to 1, and shipments with no match keep their push value.
            // For example, 10 shipments and 3 entries make 30 splits.
            for (int k = 0; k < l;) {

                // each entry is "exnum&&&exid"
                String fields[] = pushed[k].split("&&&");
                // An entry with no "&&&" gives a one-element array and fields[1] throws.
                if (TextUtils.equals(subexpress.exnum, fields[0]) && TextUtils.equals(subexpress.exid, fields[1]))
                    subexpress.push = 1;
                k++;
            }

        }

        activity.mOrderAdapter.notifyDataSetChanged();
    }
}
