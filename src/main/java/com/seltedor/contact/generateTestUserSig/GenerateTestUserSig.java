package com.seltedor.contact.generateTestUserSig;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a user signature on the device, for tests only: the secret key must never ship in a release.
 */
public final class GenerateTestUserSig {
    /**
     * HMAC-SHA256 (keyed with secretKey) over identifier, sdkAppId, the current time and expireTime
     * (seconds), packed with those fields in a JSON document, deflated and Base64-encoded.
     */
    public static String generateTestUserSign(long sdkAppId, String userIdentifier, long expireTime, String secretKey) {
        long now = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String content = "identifier:" + userIdentifier + "\nsdkappid:" + sdkAppId + "\ntime:" + now
                    + "\nexpire:" + expireTime + "\n";
            byte[] hmac = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));

            JSONObject doc = new JSONObject();
            doc.put("identifier", userIdentifier);
            doc.put("sdkappid", sdkAppId);
            doc.put("time", now);
            doc.put("expire", expireTime);
            doc.put("sig", Base64.encodeToString(hmac, Base64.NO_WRAP));

            Deflater deflater = new Deflater();
            deflater.setInput(doc.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }
}
