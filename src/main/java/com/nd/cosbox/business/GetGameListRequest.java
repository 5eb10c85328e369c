/*
 * Requests the game list from the query/queryGameList path on GAME_SERVER and decodes it into
 * GameList.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.GameList;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetGameListRequest extends
		GsonRequestBase<GameList, GetGameListRequest.PostParam> {

	public GetGameListRequest(Response.Listener<GameList> listener,
			Response.ErrorListener errorListener) {
		// No parameters are taken from the caller. Each request builds its own PostParam, which
		// carries only the value handed to ParamModel.
		super(Method.POST, GenURL(), GameList.class, listener, errorListener,
				new GetGameListRequest.PostParam());
	}

	protected static String GenURL() {
		return Constants.NetInterface.GAME_SERVER + "query/queryGameList";
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2");
		}
	}
}
