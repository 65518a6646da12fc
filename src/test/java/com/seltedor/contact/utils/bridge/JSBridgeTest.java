/*
 * Tests that JS calls to static Java methods, named by class and method, reach their target, and
 * that failures come back as rejections. ScriptHost starts listening and starts the lobby, then
 * ReactNativeUtil.launchIM opens the IM app. The test takes both JSBridge and LKIMManager from the
 * IM's React context, and both accept the same request map in callStaticMethod. __IM_TO_GAME__
 * passes its strjson to the script side, where luaAnswer reads it back.
 */
package com.seltedor.contact.utils.bridge;

import static com.seltedor.shield.ScriptHost.luaAnswer;
import static com.seltedor.shield.ScriptHost.luaRequest;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.seltedor.contact.manager.LKIMManager;
import com.seltedor.sdk.rn.ReactNativeAppIM;
import com.seltedor.sdk.rn.ReactNativeUtil;
import com.seltedor.shield.ScriptHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /** What JS gets back: "resolved <value>" or "rejected <code> <message>". */
    private static final class Answer implements Promise {
        /**
         * Overwritten by every resolve or reject. It is set to null before each failing case so
         * that a stale answer cannot pass.
         */
        String result;

        @Override
        public void resolve(Object value) {
            result = "resolved " + value;
        }

        @Override
        public void reject(String code, String message) {
            result = "rejected " + code + " " + message;
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
            // userInfo is dropped, so this is recorded the same as the two-argument reject.
            reject(code, message);
        }
    }

    /**
     * Builds the request map that callStaticMethod reads: a full class name, a method name and a
     * JSON argument string.
     */
    private static JavaOnlyMap call(String className, String methodName, String strjson) {
        JavaOnlyMap request = new JavaOnlyMap();
        request.putString("className", className);
        request.putString("methodName", methodName);
        request.putString("strjson", strjson);
        return request;
    }

    @Test
    public void imScriptRunsStaticMethodsAndRejectsUnknownOnes() {
        ScriptHost.listen();
        ScriptHost.startLobby();
        ReactNativeUtil.launchIM(luaRequest("onLaunchIM", null));
        // appIM is read right after launchIM, which has made it ready by then. The native modules
        // come from its React context.
        ReactApplicationContext context = ReactNativeAppIM.appIM.mReactDelegate.getReactNativeHost().getReactContext();
        JSBridge bridge = context.getNativeModule(JSBridge.class);
        LKIMManager manager = context.getNativeModule(LKIMManager.class);
        String util = ReactNativeUtil.class.getName();

        Answer answer = new Answer();
        // A successful call resolves with null, and the script side sees the "from" field of the
        // JSON passed in.
        bridge.callStaticMethod(call(util, "__IM_TO_GAME__", "{\"from\":\"bridge\"}"), answer);
        assertEquals("resolved null", answer.result);
        assertEquals("bridge", luaAnswer("__IM_TO_GAME__").getString("from"));
        manager.callStaticMethod(call(util, "__IM_TO_GAME__", "{\"from\":\"manager\"}"), answer);
        assertEquals("resolved null", answer.result);
        assertEquals("manager", luaAnswer("__IM_TO_GAME__").getString("from"));

        // An unknown class and an unknown method both reject with code -3 and the same message,
        // whether called through JSBridge or LKIMManager.
        bridge.callStaticMethod(call("com.seltedor.NoSuchClass", "run", "{}"), answer);
        assertEquals("rejected -3 call static method error", answer.result);
        answer.result = null;
        bridge.callStaticMethod(call(util, "noSuchMethod", "{}"), answer);
        assertEquals("rejected -3 call static method error", answer.result);
        answer.result = null;
        manager.callStaticMethod(call(util, "noSuchMethod", "{}"), answer);
        assertEquals("rejected -3 call static method error", answer.result);
    }
}
