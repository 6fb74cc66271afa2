/*
 * Adds each shipment listed in a JSON array to an order through the activity's addFExpress,
 * passing the same SubExpress with every entry.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ExpressAddTask implements Runnable {
    final SubExpress express;
    final JSONArray expressArray;
    final Order order;
    final TabOrderActivity activity;

    ExpressAddTask(TabOrderActivity taborderactivity, JSONArray expressArray, Order order, SubExpress subexpress) {
        activity = taborderactivity;
        this.expressArray = expressArray;
        this.order = order;
        express = subexpress;
    }

    public final void run() {
        int i = expressArray.length();
        // Each element is read on its own, so a malformed element is skipped after its stack trace
        // is printed and the remaining elements still run.
        for (int j = 0; j < i; j++) {
            try {
                JSONObject jsonobject = expressArray.getJSONObject(j);
                String exnum = jsonobject.optString("exnum");
                String exid = jsonobject.optString("exid");
                // Entries missing either exnum or exid are ignored, since optString yields an
                // empty string for an absent key.
                if (!TextUtils.isEmpty(exnum) && !TextUtils.isEmpty(exid)) {
                    activity.addFExpress(order, express, exid, exnum);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
