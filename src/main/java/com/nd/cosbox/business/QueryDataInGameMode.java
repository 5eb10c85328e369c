/*
 * Posts a MeRequestParam as a JSON body to the current area server's "queryDataInGameMode/" path
 * and parses the reply into DataInGameListModel. The server address is read when the request is
 * built.
 */
package com.nd.cosbox.business;

import com.google.gson.Gson;
import com.nd.cosbox.business.base.GsonRequestBase;
import com.nd.cosbox.business.model.DataInGameListModel;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Response;

public class QueryDataInGameMode extends
		GsonRequestBase<DataInGameListModel, MeRequestParam> {

	public QueryDataInGameMode(
			Response.Listener<DataInGameListModel> listener,
			Response.ErrorListener errorListener, MeRequestParam... params) {
		super(Method.POST, GenURL(), DataInGameListModel.class, listener,
				errorListener, params);
	}

	/**
	 * Reads nowAreaServer when this is called, so a request built before the area changes still
	 * targets the old server.
	 */
	private static String GenURL() {
		return Constants.NetInterface.nowAreaServer + "queryDataInGameMode/";
	}

	/**
	 * Only params[0] is serialized and the rest are ignored. Calling with no params throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected String getRequestBody(MeRequestParam... params) {
		Gson gson = new Gson();
		return gson.toJson(params[0]);
	}
}
