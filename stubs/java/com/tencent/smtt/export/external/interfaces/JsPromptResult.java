// Stand-in for the X5 web SDK (a renderer, not rebuilt): a page prompt's result, left to the system here.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {
}
