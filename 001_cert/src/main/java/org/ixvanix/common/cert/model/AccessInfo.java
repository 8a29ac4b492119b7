package org.ixvanix.common.cert.model;

import java.util.Date;

/**
 * The result of a sign-in: the access token with its user, and how long the token is valid
 * (seconds from validityStart).
 */
public class AccessInfo {
	private final String accessToken;
	private final String userId;
	private final String email;
	private final Date validityStart;
	private final int validityPeriod;

	public AccessInfo(String accessToken, String userId, String email, Date validityStart,
			int validityPeriod) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.email = email;
		this.validityStart = validityStart;
		this.validityPeriod = validityPeriod;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public Date getValidityStart() {
		return validityStart;
	}

	public int getValidityPeriod() {
		return validityPeriod;
	}
}
