/*
 * Sends every union server call as a URL-encoded form POST to serverUrl plus the path, then parses
 * the body as JSON. Any exception, from opening the connection to parsing, is logged and becomes
 * null, so callers only tell success from failure by the returned object.
 */
package com.obvadex.union.request;

import com.obvadex.union.config.SdkConfig;
import com.obvadex.union.util.DebugLog;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

public class HttpHelper {
	/** Posts a form to the union server; its JSON answer, or null when it can't be had. */
	public static JSONObject post(String path, Map<String, ?> params) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, ?> param : params.entrySet()) {
			// Pairs are joined with "&", and null values go out empty, so {a=x, b=null} becomes
			// a=x&b= (in map order).
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(Objects.toString(param.getValue(), ""), StandardCharsets.UTF_8));
		}
		try {
			// serverUrl and path are concatenated as they are, so serverUrl must end with the "/"
			// that "user/verify" lacks.
			HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + path)
					.openConnection();
			conn.setDoOutput(true);
			// setDoOutput turns the request into a POST. The call blocks on the network, so it
			// cannot run on Android's main thread.
			conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			DebugLog.log("--post " + path + " failed: " + e);
			return null;
		}
	}
}
