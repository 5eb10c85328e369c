/*
 * Carries a user id string and a numeric game mode as public fields for one request.
 */
package com.nd.cosbox.business.model;

public final class MeRequestParam {
	public String userId;
	public long gameMode;
}
