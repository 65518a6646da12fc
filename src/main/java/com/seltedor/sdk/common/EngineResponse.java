package com.seltedor.sdk.common;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds the JSON reply sent back to an engine. It holds engineType, session, persistent and an
 * empty "retValue" object, plus "webViewId" when it is built from a request. Handlers fill the
 * reply through getRetValue, which returns the object stored inside m_origin, so what they put
 * there shows up in toJSONString. The three factories leave globalFunctionName null, and
 * Utils.invokeEngine then uses its default invoker name. setPersistent updates the field and the
 * JSON together, and that flag decides whether Utils.responseWithCmdType keeps a stored response
 * after sending it.
 */
public final class EngineResponse {
    //region Member Variables
    private int m_engineType;
    private int m_session;
    private String m_globalFunctionName;
    private boolean m_persistent;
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

    public String getGlobalFunctionName() {
        return m_globalFunctionName;
    }

    public JSONObject getRetValue() {
        return m_origin.getJSONObject("retValue");
    }
    //endregion

    //region Constructors
    public static EngineResponse createCocos2dx(int session) {
        return new EngineResponse(Utils.EngineType.COCOS2DX, session, null, false);
    }

    public static EngineResponse createCreator(int session) {
        return new EngineResponse(Utils.EngineType.CREATOR, session, null, false);
    }

    public static EngineResponse createUnity3D(int session) {
        return new EngineResponse(Utils.EngineType.UNITY3D, session, null, false);
    }

    public EngineResponse(final int engineType, final int session, final String globalFunctionName, boolean persistent) {
        m_engineType = engineType;
        m_session = session;
        m_globalFunctionName = globalFunctionName;
        m_persistent = persistent;
        m_origin = new JSONObject();
        m_origin.put("engineType", m_engineType);
        m_origin.put("session", m_session);
        m_origin.put("persistent", m_persistent);
        m_origin.put("retValue", new JSONObject());
    }

    public EngineResponse(EngineRequest request) {
        this(request.getEngineType(), request.getSession(), request.getGlobalFunctionName(), request.getPersistent());
        m_webViewId = request.getWebViewId();
        m_origin.put("webViewId", m_webViewId);
    }
    //endregion

    //region Internal Used
    public String toJSONString() {
        return m_origin.toJSONString();
    }
    //endregion

    public boolean getPersistent() {
        return m_persistent;
    }

    public void setPersistent(boolean persistent) {
        m_persistent = persistent;
        m_origin.put("persistent", m_persistent);
    }

    public int getWebViewId() {
        return m_webViewId;
    }

    public void resetRetValue() {
        m_origin.put("retValue", new JSONObject());
    }

    public void resetRetValue(Object retValue) {
        m_origin.put("retValue", retValue);
    }
}
