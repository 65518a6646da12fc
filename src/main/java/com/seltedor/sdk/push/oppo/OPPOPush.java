/*
 * Answers three engine express callbacks on the UI thread through
 * Utils.invokeEngineExpressOnUiThread. Two of them read application meta-data entries from the
 * manifest, and one asks HeytapPushManager for the current register ID. Each lambda fills one key
 * of the response's return value and returns false, and no state is kept between calls.
 */
package com.seltedor.sdk.push.oppo;

import com.heytap.msp.push.HeytapPushManager;
import com.seltedor.contact.utils.ManifestUtils;
import com.seltedor.sdk.common.EngineRequest;
import com.seltedor.sdk.common.EngineResponse;
import com.seltedor.sdk.common.Utils;

public class OPPOPush {
	
	/**
	 * 
	 * @param expressCB
	 *            <ul>
	 *            <li>appKey -- String: appKey</li>
	 *            </ul>
	 */
	public static void getAppKey(String expressCB) {
		Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {
			// Whatever the meta-data lookup returns is put as is, with no null check, so the
			// presence of the key does not prove the entry is set.
			String appKey = ManifestUtils.getApplicationMetaValue("com.oppo.push.appKey");
			resp.getRetValue().put("appKey", appKey);
	        return false;
		});
	}
	
	/**
	 * 
	 * @param expressCB
	 *            <ul>
	 *            <li>appSecret -- String: appSecret</li>
	 *            </ul>
	 */
	public static void getAppSecret(String expressCB) {
		Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {
			String appSecret = ManifestUtils.getApplicationMetaValue("com.oppo.push.appSecret");
			resp.getRetValue().put("appSecret", appSecret);
	        return false;
		});
	}
	
	/**
	 * 
	 * @param expressCB
	 *            <ul>
	 *            <li>regId -- String: regId</li>
	 *            </ul>
	 */
	public static void getRegId(String expressCB) {
		Utils.invokeEngineExpressOnUiThread(expressCB, (EngineRequest req, EngineResponse resp) -> {
			// The ID is fetched from the push manager on each call instead of being cached here,
			// and it is also put without a null check.
			String regId = HeytapPushManager.getRegisterID();
			resp.getRetValue().put("regId", regId);
	        return false;
		});
	}
}
