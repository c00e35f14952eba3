package com.obvadex.union.api;

/** A verified login's user: its unique key and auth token. */
public class UserInfo {
	private final String userId;
	private final String token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
