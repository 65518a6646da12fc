/*
 * Checks the crash-report bridges end to end. A loopback HttpServer on a free port records every
 * request, and CrashReport is pointed at it before registerApp. The test then sets user values, a
 * tag and log entries, sends two reports, waits until the server has seen the POSTs, and checks
 * that crash throws. The server is stopped in finally, so a failed assertion does not leave it
 * bound.
 */
package com.seltedor.sdk.bugly;

import static com.seltedor.sdk.alipay.AlipayUtilsTest.call;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.ScriptHost;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuglyUtilsTest {
    @Test
    public void crashReportingKeepsUserDataAndReportsToItsServer() throws Exception {
        ScriptHost.listen();
        ScriptHost.startLobby();
        // The handler runs on the server's own threads, so the list is synchronized for reads from
        // the test thread.
        List<String> posts = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Each request gets status 500 with no body (length -1); the test only records what
            // was sent.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // The URL is set before registerApp so that its first upload already goes to the
            // loopback server.
            CrashReport.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/rqd/async");
            assertEquals("{}", ret(call(BuglyUtils::registerApp, "r", "appId", "app1", "channel", "test",
                    "reportDelay", 0, "attachmentKeyValue", JSON.parseObject("{\"a\":\"b\"}"))));
            // reportDelay 0 lets registration post at once; this waits for that first POST.
            await(posts, 1);

            call(BuglyUtils::setUserValue, "v", "key", "k", "value", "v1");
            assertEquals("{\"k\":\"v1\"}", call(BuglyUtils::allUserValues, "a").getJSONObject("retValue").getString("allUserValues"));
            call(BuglyUtils::setTag, "t", "tag", 7);
            assertEquals(7, call(BuglyUtils::currentTag, "c").getJSONObject("retValue").getIntValue("tag"));
            assertEquals("{}", ret(call(BuglyUtils::log, "l", "level", 3, "tag", "T", "message", "m")));
            assertEquals("{}", ret(call(BuglyUtils::setUserIdentifier, "i", "identifier", "u1")));
            assertEquals("{}", ret(call(BuglyUtils::updateAppVersion, "u", "version", "2.0")));

            // The reports reach the (loopback) Bugly server.
            assertEquals("{}", ret(call(BuglyUtils::reportException, "e", "level", 4, "s1", "Boom", "s2", "m", "s3", "stack")));
            assertEquals("{}", ret(call(BuglyUtils::reportError, "f", "level", 5, "s1", "Lua", "s2", "m", "s3", "stack",
                    "userInfo", JSON.parseObject("{\"scene\":\"lobby\"}"))));
            // await only checks that the total reaches 2 and that the first entry is a POST to
            // /rqd/async, not which call sent each request.
            await(posts, 2);

            String crash = luaRequest("x", JSON.parseObject("{\"crashStyle\":1}"));
            // crashStyle 1 makes crash throw a RuntimeException on the calling thread; only the
            // message prefix is matched.
            assertTrue(assertThrows(RuntimeException.class, () -> BuglyUtils.crash(crash)).getMessage().startsWith("This Crash create for Test!"));
        } finally {
            server.stop(0);
        }
    }

    private static String ret(JSONObject answer) {
        return answer.getJSONObject("retValue").toJSONString();
    }

    private static void await(List<String> posts, int count) throws InterruptedException {
        // Up to 300 polls of 50 ms, about 15 seconds.
        for (int i = 0; i < 300 && posts.size() < count; i++) {
            Thread.sleep(50);
        }
        // The list is the failure message, so a timeout shows what the server did receive.
        assertTrue(posts.toString(), posts.size() >= count && posts.get(0).startsWith("POST /rqd/async"));
    }
}
