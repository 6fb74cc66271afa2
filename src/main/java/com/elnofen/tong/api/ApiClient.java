/*
 * Wraps each server call in one JSON POST. It reads the session's uid and sid, builds the
 * envelope, sends it over the connection ApnProxy opens, and turns the reply's code, msg and data
 * into an ApiResult. registerUid and reportPushId are thin callers that reduce that result to a
 * uid or a success flag. Each call opens and disconnects its own connection, so calls share no
 * network state.
 */
package com.elnofen.tong.api;

import com.elnofen.tong.base.App;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.receiver.PushUtils;
import com.elnofen.tong.utils.ApnProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts {method, uid, sid, params} to the manifest meta-data api_url. Never returns null and never
 * throws: any failure gives code -1.
 */
public final class ApiClient {

    public static ApiResult request(String method, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            SessionManager session = SessionManager.getInstance();
            String uid = session.getCurrentUid();
            String sid = session.getSid();
            JSONObject body = new JSONObject();
            body.put("method", method);
            // A missing uid or sid is sent as an empty string rather than omitted, so the server
            // always receives both keys.
            body.put("uid", uid == null ? "" : uid);
            body.put("sid", sid == null ? "" : sid);
            // Null params become an empty object, so "params" is always a JSON object.
            body.put("params", params == null ? new JSONObject() : params);

            conn = ApnProxy.openConnection(new URL(PushUtils.getMetaData(App.getInstance(), "api_url")));
            // Connecting may take up to 15 s and reading up to 30 s. A timeout throws and ends in
            // the -1 result below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever the response headers say. getInt makes a reply
            // without a numeric code throw, which also ends in -1, while a missing data object is
            // replaced by an empty one.
            JSONObject answer = new JSONObject(buf.toString("UTF-8"));
            JSONObject data = answer.optJSONObject("data");
            return new ApiResult(answer.getInt("code"), answer.optString("msg"),
                    data == null ? new JSONObject() : data);
        } catch (Exception e) {
            // Every exception lands here, including JSON parse errors and the IOException that
            // getInputStream throws for HTTP error statuses.
            return new ApiResult(-1, "网络连接失败，请重试", new JSONObject());
        } finally {
            // Runs on success and on failure, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The anonymous uid from reg.uid, or null. */
    public static String registerUid() {
        ApiResult result = request("reg.uid", null);
        String uid = result.data.optString("uid");
        // The call needs both a zero code and a non-empty uid. optString gives "" when the key is
        // absent, which yields null here.
        return result.code == 0 && uid.length() > 0 ? uid : null;
    }

    public static boolean reportPushId(String pushId, boolean needPush) {
        JSONObject params = new JSONObject();
        try {
            params.put("push_id", pushId);
            // The flag is sent as 1 or 0, not as a JSON boolean.
            params.put("need_push", needPush ? 1 : 0);
        } catch (Exception e) {
            return false;
        }
        return request("set.push", params).code == 0;
    }
}
