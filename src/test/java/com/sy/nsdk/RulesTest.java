/*
 * Tests rules below the NSdk facade directly. It checks how ChannelConfig decodes its map, the
 * field order each request sign uses, and that login fails on a body that is not JSON or when no
 * server answers. Private members are reached by reflection, and SdkConfig.loginServer is swapped
 * and then restored.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.util.Base64;

import com.sy.nsdk.Support.Calls;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSVipReqBean;
import com.sy.nsdk.bean.NSignReqBean;
import com.sy.nsdk.log.DigestUtil;
import com.sy.nsdk.log.HttpResponse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void configDecodesBase64AndExtFields() throws Exception {
        // Built apart from ChannelConfig.getInstance(), so the map edits below leave the shared
        // config alone.
        Constructor<ChannelConfig> constructor = ChannelConfig.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ChannelConfig config = constructor.newInstance();
        config.init(RuntimeEnvironment.getApplication());
        // the gateway is not in the config, so its production address stands
        assertTrue(SdkConfig.gatewayServer.startsWith("https://"));
        Map<String, String> map = config.configMap;
        map.put("appid", "MTAwMQ==");
        map.put("appkey", "not*base64");
        map.put("ext", Base64.encodeToString("a:1|b:x:y|junk".getBytes(), Base64.NO_WRAP));
        Method parse = ChannelConfig.class.getDeclaredMethod("parseExtraFields");
        parse.setAccessible(true);
        // Values that decode as Base64 are replaced ("MTAwMQ==" gives "1001"), and others are kept
        // as they are. The decoded ext is split on '|', and each piece is split at its first colon
        // ("b:x:y" gives b = "x:y"). A piece with no colon is dropped, and so is ext itself.
        parse.invoke(config);
        assertEquals("1001", map.get("appid"));
        assertEquals("not*base64", map.get("appkey"));
        assertEquals("1", map.get("a"));
        assertEquals("x:y", map.get("b"));
        assertFalse(map.containsKey("junk") || map.containsKey("ext"));
    }

    @Test
    public void signsFollowTheirFieldOrder() throws Exception {
        Support.init(Support.activity(), Support.config("appkey"));
        NSignReqBean.Builder order = new NSignReqBean.Builder();
        order.userId = "u1";
        order.roleId = "r1";
        order.serverId = 3;
        order.money = 600;
        // The fields follow the server's order list: gameId 1001, userId u1, roleId r1, serverId
        // 3, channel, srcType 4, money 600, then the app key.
        assertEquals(DigestUtil.sign("1001|u1|r1|3|10@3@1001|4|600|nsdk-demo-key".getBytes()),
                new JSONObject(order.build().toJson()).getString("sign"));
        // VIP order: gameId, channel, userId, sid s1, version 1.0.0, then the key.
        assertEquals(DigestUtil.sign("1001|10@3@1001|u1|s1|1.0.0|nsdk-demo-key".getBytes()),
                new JSONObject(new NSVipReqBean().toJson("s1", "u1")).getString("sign"));
    }

    @Test
    public void loginFailsOnABadAnswerOrNoServer() throws Exception {
        NSdk nsdk = NSdk.getInstance();
        Calls<NSLoginResult> login = new Calls<>();
        nsdk.loginListener = login;
        LoginRequestThread request = new LoginRequestThread(nsdk, new JSONObject(), new Handler());
        // Run on the test thread. An HTML body with status 200 is not JSON, so the listener gets
        // 21.
        new LoginResponseTask(request, new HttpResponse(200, "<html>")).run();
        String loginServer = SdkConfig.loginServer;
        SdkConfig.loginServer = "http://127.0.0.1:1";
        try {
            // The request fails on its own thread. await idles the main looper until the second 21
            // arrives.
            request.start();
            Support.await(() -> login.codes.size() == 2);
        } finally {
            SdkConfig.loginServer = loginServer;
        }
        assertEquals(Arrays.asList(21, 21), login.codes);
    }
}
