package com.elnofen.tong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.api.OrderApi;
import com.elnofen.tong.base.SessionManager;

import org.json.JSONObject;
import org.junit.Test;

public class ApiRulesTest extends AppTestBase {

    /** A refused call keeps the server's code and message; createOrder gives null then, the id once allowed. */
    @Test
    public void refusedCallPassesCodeAndMessage() throws Exception {
        // Without a uid the stub server refuses add.order with code 2. data is still {} from
        // ApiClient.
        ApiResult r = ApiClient.request("add.order", new JSONObject().put("title", "x"));
        assertEquals(2, r.code);
        assertEquals("登录已过期，请重新登录", r.msg);
        assertEquals(0, r.data.length());
        assertNull(OrderApi.createOrder("x"));
        // Registering an anonymous uid lets the same call succeed, and the stub gives id o1.
        SessionManager.getInstance().setAnonymousUid(ApiClient.registerUid());
        assertEquals("o1", OrderApi.createOrder("x"));
    }

    /** A server that cannot be reached gives code -1 with the Chinese message, never null; createOrder null. */
    @Test
    public void serverDownGivesMinusOne() {
        SessionManager.getInstance().setAnonymousUid(ApiClient.registerUid());
        // Stopped before the call, so the connection fails and ApiClient maps that to -1.
        server.stop();
        ApiResult r = ApiClient.request("get.baseinfo", null);
        assertEquals(-1, r.code);
        assertEquals("网络连接失败，请重试", r.msg);
        assertEquals(0, r.data.length());
        assertNull(OrderApi.createOrder("x"));
    }
}
