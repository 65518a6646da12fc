// Stand-in for the X5 web SDK (a renderer, not rebuilt): android.webkit.SslErrorHandler as the X5 clients see it.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
