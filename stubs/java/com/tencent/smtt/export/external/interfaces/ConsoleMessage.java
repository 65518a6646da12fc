// Stand-in for the X5 web SDK (a renderer, not rebuilt): a console message from android.webkit.ConsoleMessage.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {
    // The names of android.webkit.ConsoleMessage.MessageLevel, which the bridge maps by name.
    public enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    private final String mMessage;
    private final MessageLevel mLevel;

    public ConsoleMessage(String message, MessageLevel level) {
        mMessage = message;
        mLevel = level;
    }

    public String message() {
        return mMessage;
    }

    public MessageLevel messageLevel() {
        return mLevel;
    }
}
