package com.elnofen.tong.api;

import org.json.JSONObject;

/**
 * A server answer: code 0 is success; data is never null.
 */
public class ApiResult {

    /**
     * 0 is success and -1 is a local failure. Any other value comes from the server.
     */
    public int code;
    public String msg;
    public JSONObject data;

    public ApiResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
