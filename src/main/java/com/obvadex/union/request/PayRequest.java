/*
 * Packs the order values into a form and posts it to the union server's pay/order path, wrapping
 * the JSON answer in a PayResponse.
 */
package com.obvadex.union.request;

import com.obvadex.union.link.AbsSdkPlugin.PayResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayRequest {
	/** Price in cents, flags 1 or 0; null when the server can't be reached. */
	public PayResponse requestPay(String authToken, long syncTime, int price, String priceDesc, String cpOrderId,
			String serverId, String roleId, String roleName, String appOrderId, String payExt, int payType,
			int hasAlipay, int hasWechat, int hasUnionPay) {
		// Keys and values alternate, and the loop takes them two at a time, so the array must keep
		// an even length with each key a String.
		Object[] pairs = {"authToken", authToken, "syncTime", syncTime, "price", price, "priceDesc", priceDesc,
				"cpOrderId", cpOrderId, "serverId", serverId, "roleId", roleId, "roleName", roleName, "appOrderId",
				appOrderId, "payExt", payExt, "payType", payType, "hasAlipay", hasAlipay, "hasWechat", hasWechat,
				"hasUnionPay", hasUnionPay};
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		JSONObject answer = HttpHelper.post("pay/order", params);
		// A refusal still gives a PayResponse, so callers must check isSuccess.
		return answer == null ? null : new PayResponse(answer);
	}
}
