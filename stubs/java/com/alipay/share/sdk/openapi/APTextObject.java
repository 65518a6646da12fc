// Stand-in for the Alipay share SDK's text content.
package com.alipay.share.sdk.openapi;

public class APTextObject {
    public String text;
}
