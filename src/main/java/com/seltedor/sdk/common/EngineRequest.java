/*
 * Parses an engine's JSON call into its routing fields (engine type, session, callback function
 * name, persistence, webview id) and its params. Fastjson's getIntValue and getBooleanValue give 0
 * or false for missing keys. The constructor makes sure params is always a non-null object: a
 * missing or non-object "params" is replaced by an empty object, which is also written back into
 * the parsed JSON. webViewId stays -1 unless the request names one, and createResponse copies all
 * of these fields into the matching reply.
 */
package com.seltedor.sdk.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class EngineRequest {
    //region Member Variables
    private int m_engineType;
    private int m_session;
    private String m_globalFunctionName;
    private boolean m_persistent;
    private JSONObject m_params;
    private JSONObject m_origin;
    private int m_webViewId = -1;
    //endregion

    //region Getters
    public int getEngineType() {
        return m_engineType;
    }

    public int getSession() {
        return m_session;
    }

    public JSONObject getParams() {
        return m_params;
    }

    public String getGlobalFunctionName() {
        return m_globalFunctionName;
    }
    //endregion

    //region Constructor
    public EngineRequest(String json) {
        m_origin = JSON.parseObject(json);
        m_engineType = m_origin.getIntValue("engineType");
        m_session = m_origin.getIntValue("session");
        m_globalFunctionName = m_origin.getString("globalFunctionName");
        m_persistent = m_origin.getBooleanValue("persistent");
        if (m_origin.containsKey("params")) {
            Object paramsObj = m_origin.get("params");
            if (paramsObj instanceof JSONObject) {
                m_params = (JSONObject) paramsObj;
            } else {
                m_params = new JSONObject();
                m_origin.put("params", m_params);
            }
        } else {
            m_params = new JSONObject();
            m_origin.put("params", m_params);
        }
        if (m_origin.containsKey("webViewId")) {
            m_webViewId = m_origin.getIntValue("webViewId");
        }
    }
    //endregion

    public EngineResponse createResponse() {
        return new EngineResponse(this);
    }

    public boolean getPersistent() {
        return m_persistent;
    }

    public int getWebViewId() {
        return m_webViewId;
    }
}
