/*
 * Builds the params for each order and tracking-number method and reduces ApiClient's result to an
 * id, a flag, or, for queries, the raw ApiResult. Because ApiClient never throws, a failure shows
 * up only as a null or false return.
 */
package com.elnofen.tong.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order and number calls over ApiClient.request; an empty order id is left out of the params.
 */
public final class OrderApi {

    /** The new server order id, or null on failure. */
    public static String createOrder(String title) {
        JSONObject params = new JSONObject();
        try {
            params.put("title", title);
        } catch (JSONException e) {
            return null;
        }
        ApiResult result = ApiClient.request("add.order", params);
        String id = result.data.optString("order_id", "");
        // optString turns a JSON null into the text "null", so this check rejects a null id as
        // well as an empty or missing one.
        return result.code == 0 && id.length() > 0 && !"null".equals(id) ? id : null;
    }

    public static boolean updateOrder(String orderId, String title, boolean completed) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("title", title);
            // Completion is sent as status 1 or 0. Passing a null orderId or title to put removes
            // that key instead of sending it.
            params.put("status", completed ? 1 : 0);
        } catch (JSONException e) {
            return false;
        }
        return ApiClient.request("update.order", params).code == 0;
    }

    public static boolean deleteOrder(String orderId) {
        JSONObject params = new JSONObject();
        try {
            // A null id is sent as an empty string here, so "order_id" is always present, unlike
            // in updateOrder.
            params.put("order_id", orderId == null ? "" : orderId);
        } catch (JSONException e) {
            return false;
        }
        return ApiClient.request("del.order", params).code == 0;
    }

    public static ApiResult queryExnum(String orderId, String exid, String exnum) {
        return ApiClient.request("query.exnum", exnumParams(orderId, exid, exnum));
    }

    public static boolean deleteExnum(String orderId, String exid, String exnum) {
        return ApiClient.request("del.exnum", exnumParams(orderId, exid, exnum)).code == 0;
    }

    private static JSONObject exnumParams(String orderId, String exid, String exnum) {
        JSONObject params = new JSONObject();
        try {
            // TextUtils.isEmpty treats null and "" alike, so both are left out of the params.
            if (!TextUtils.isEmpty(orderId)) {
                params.put("order_id", orderId);
            }
            params.put("exid", exid);
            params.put("exnum", exnum);
        } catch (JSONException e) {
            // A JSONException is only printed, and the partly filled params are still returned and
            // sent.
            e.printStackTrace();
        }
        return params;
    }
}
