/*
 * Bundles a match id and a user id as public mutable fields for one detail lookup.
 */
package com.nd.cosbox.business.model;

public final class MatchDetailParams {
	public long matchId;
	public long userId;
}
