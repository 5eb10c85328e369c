/*
 * Builds a GraphQL request whose URL comes from GenURL(key) and whose response is parsed into
 * ParamsModel, while getJsonParam supplies the query text asking for each configures entry's key,
 * value and description.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.ParamsModel;

public class GameBetParamsRequest extends GraphqlRequestBase<ParamsModel, Void>{

	public final static int PAGESIZE = 10;


	public GameBetParamsRequest(RequestHandler<ParamsModel> handler, String key) {
		super(1, GenURL(key), ParamsModel.class, handler);
	}
	
	public static String getJsonParam(){
		String param = "{\n" +
						"  configures {\n" +
						"    key\n" +
						"    value\n" +
						"    description\n" +
						"  }\n" +
						"}";
		return param;
	}
}
