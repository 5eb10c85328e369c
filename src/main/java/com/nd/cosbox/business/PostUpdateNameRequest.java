/*
 * Posts a nickname change tagged "V1.2" and "1-5" and parses the reply into the nested Jifen type.
 * That type is ServerStatus plus the current credit returned by the server.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.Response;

/*
 * 修改昵称
 */
public class PostUpdateNameRequest extends GsonTiebaRequestBase<PostUpdateNameRequest.Jifen> {
  /**
   * Accepts any ParamModel, not only this file's PostParam.
   */
  public PostUpdateNameRequest(Response.Listener<Jifen> listener,
		  Response.ErrorListener errorListener, ParamModel params) {
	super(Method.POST, GenURL(), Jifen.class, listener, errorListener, params);
  }

  static public class PostParam extends ParamModel {
	public Params params = new Params();

	public PostParam() {
	  super("V1.2", "1-5");
	}

	static public class Params {
	  public String sid;// 用户sid登录凭证
	  public String nickName;

	}
  }

  /**
   * A non-static inner class that adds currentCredit, kept as a String, to the status fields
   * inherited from ServerStatus.
   */
  public class Jifen extends ServerStatus {
	String currentCredit;

	public String getCurrentCredit() {
	  return currentCredit;
	}

	public void setCurrentCredit(String currentCredit) {
	  this.currentCredit = currentCredit;
	}

  }
}
