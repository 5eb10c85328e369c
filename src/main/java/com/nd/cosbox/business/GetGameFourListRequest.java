/*
 * Builds a POST to the query/queryMatchListInGameRound path on GAME_SERVER and decodes the result
 * into GameFourList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.GameFourList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetGameFourListRequest extends GsonTiebaRequestBase<GameFourList> {

	public GetGameFourListRequest(Response.Listener<GameFourList> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), GameFourList.class, listener, errorListener, ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.GAME_SERVER + "query/"
				+ "queryMatchListInGameRound";
	}

	/**
	 * Unlike the Tieba-style requests, the ids sit directly on PostParam rather than in a nested
	 * params object, and only one value is passed to ParamModel.
	 */
	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2");
		}

		public int round_id;
		public int game_id;
	}
}
