/*
 * Posts a notice text and url with the caller's sid, tagged "V2" and "0-7", and parses the reply
 * into ServerStatus. Success and errors arrive on separate listeners.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

public class PostModifyZhuBoInfoRequest extends
	GsonTiebaRequestBase<ServerStatus> {

  public PostModifyZhuBoInfoRequest(Response.Listener<ServerStatus> listener,
		  Response.ErrorListener errorListener, PostParam params) {
	super(Method.POST, GenURL(), ServerStatus.class, listener, errorListener,
		params);
  }

  static public class PostParam extends ParamModel {
	public Params params = new Params();

	public PostParam() {
	  super("V2", "0-7");
	}

	/**
	 * notice and url stay null unless set, and sid must hold the caller's credential.
	 */
	static public class Params {

	  public String sid;

	  public String notice;
	  public String url;
	}
  }
}
