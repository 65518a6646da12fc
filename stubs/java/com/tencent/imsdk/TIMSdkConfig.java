// Stand-in for the IM SDK's init settings: kept as given; log levels are android.util.Log priorities.
package com.tencent.imsdk;

public class TIMSdkConfig {
    public interface LogListener {
        void log(int level, String tag, String msg);
    }

    final int appId;
    private String appidAt3rd, logPath;
    boolean logPrint = true;
    int logLevel, logCallbackLevel;
    LogListener logListener;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }

    public void enableLogPrint(boolean enable) {
        logPrint = enable;
    }

    public boolean isLogPrintEnabled() {
        return logPrint;
    }

    public void setAppidAt3rd(String id) {
        appidAt3rd = id;
    }

    public String getAppidAt3rd() {
        return appidAt3rd;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogPath(String path) {
        logPath = path;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogCallbackLevel(int level) {
        logCallbackLevel = level;
    }

    public int getLogCallbackLevel() {
        return logCallbackLevel;
    }

    public void setLogListener(LogListener l) {
        logListener = l;
    }

    public LogListener getLogListener() {
        return logListener;
    }
}
