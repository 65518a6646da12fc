// Stand-in for the Alipay share SDK's image content.
package com.alipay.share.sdk.openapi;

public class APImageObject {
    public String imageUrl;
    public byte[] imageData;
}
