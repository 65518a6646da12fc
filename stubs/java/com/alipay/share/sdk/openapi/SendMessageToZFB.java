// Stand-in for the Alipay share SDK's share message request.
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {
    public static class Req {
        public APMediaMessage message;
        public int scene;
        public String transaction;
    }
}
