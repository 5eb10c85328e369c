/*
 * Asks the query/queryGroupsInRound path on GAME_SERVER for group data, decoded into GroupGame,
 * via the Tieba base class with separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.GroupGame;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class GetGroupGameRequest extends
		GsonTiebaRequestBase<GroupGame> {

	public GetGroupGameRequest(Response.Listener<GroupGame> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), GroupGame.class, listener,
				errorListener, ps);
	}

	protected static String GenURL() {
		return Constants.NetInterface.GAME_SERVER + "query/"
				+ "queryGroupsInRound";
	}

	public static class PostParam extends ParamModel {
		public PostParam() {
			super("V2");
		}

		/**
		 * game_id sits directly on PostParam and defaults to 0 if not set.
		 */
		public int game_id;
	}
}
