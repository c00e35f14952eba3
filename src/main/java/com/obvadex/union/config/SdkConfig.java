/*
 * Loads usdk_config.json from the app's assets once, on first use, and answers typed lookups on
 * it. A missing key gives an empty string or 0 rather than an error.
 */
package com.obvadex.union.config;

import com.obvadex.union.core.GameEnv;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The union SDK's settings, read once from the assets file usdk_config.json. */
public class SdkConfig {
	private static SdkConfig instance;
	private final JSONObject json;

	/**
	 * Opens the assets through GameEnv.getContext(), so GameEnv.init must have set the context
	 * before the first getInstance call.
	 */
	private SdkConfig() throws Exception {
		try (InputStream in = GameEnv.getContext().getAssets().open("usdk_config.json")) {
			json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			try {
				instance = new SdkConfig();
			} catch (Exception e) {
				// A missing or malformed file fails this call and leaves instance null, so every
				// later call retries the load and fails again.
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public String getServerUrl() {
		return json.optString("serverUrl");
	}

	public int getPayType() {
		return json.optInt("payType");
	}

	public String getPluginClass() {
		return json.optString("pluginClass");
	}

	public String getChannelId() {
		return json.optString("channelId");
	}

	public String getSdkParams() {
		return json.optJSONObject("sdkParams").toString();
	}
}
