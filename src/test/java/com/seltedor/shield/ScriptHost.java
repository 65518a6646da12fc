package com.seltedor.shield;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltedor.shield.activity.CocosActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a game's script in tests: builds its JSON requests and reads what reached the engine,
 * from the lines that the native ("shield: ...") and React Native ("rn: ...") stand-ins print.
 */
public final class ScriptHost {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static boolean sListening;

    private ScriptHost() {
    }

    /** Tees System.out into the buffer that the readers below search, and empties that buffer. */
    public static synchronized void listen() {
        if (!sListening) {
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (OUTPUT) {
                        OUTPUT.write(b);
                    }
                }
            }, true));
            sListening = true;
        }
        synchronized (OUTPUT) {
            OUTPUT.reset();
        }
    }

    /** Starts the lobby, the Lua engine's activity, so it is the current activity with its VM up. */
    public static CocosActivity startLobby() {
        return Robolectric.buildActivity(CocosActivity.class).setup().get();
    }

    /** A request from a Lua script whose answer goes to the global function {@code fn}. */
    public static String luaRequest(String fn, JSONObject params) {
        JSONObject request = new JSONObject();
        request.put("engineType", 1);
        request.put("session", 1);
        request.put("globalFunctionName", fn);
        request.put("params", params == null ? new JSONObject() : params);
        return request.toJSONString();
    }

    /** Runs what is due on the main looper, then returns every line printed since {@link #listen()} that starts with prefix. */
    public static List<String> lines(String prefix) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        String text;
        synchronized (OUTPUT) {
            text = OUTPUT.toString();
        }
        for (String line : text.split("\n")) {
            line = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Every answer that reached the Lua global {@code fn}, oldest first. */
    public static List<JSONObject> luaAnswers(String fn) {
        List<JSONObject> answers = new ArrayList<>();
        for (String json : lines("shield: excuteLuaGlobalWithStrNative " + fn + " ")) {
            answers.add(JSON.parseObject(json));
        }
        return answers;
    }

    /** The newest answer that reached the Lua global {@code fn}, or null. */
    public static JSONObject luaAnswer(String fn) {
        List<JSONObject> answers = luaAnswers(fn);
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** The retValue of the newest answer that reached the Lua global {@code fn}, or null. */
    public static JSONObject luaRetValue(String fn) {
        JSONObject answer = luaAnswer(fn);
        return answer == null ? null : answer.getJSONObject("retValue");
    }

    /** The payload of the newest React Native event {@code event}, or null. */
    public static String rnEvent(String event) {
        List<String> payloads = lines("rn: " + event + " ");
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }
}
