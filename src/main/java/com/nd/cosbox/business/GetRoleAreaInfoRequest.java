/*
 * Posts through the Tieba base class and decodes the reply into Role, with the URL from an
 * inherited static GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.Role;
import com.nd.thirdlibs.ndvolley.Response;

/**
 * 获取小圈子信息
 * */
public class GetRoleAreaInfoRequest extends GsonTiebaRequestBase<Role> {

	public GetRoleAreaInfoRequest(Response.Listener<Role> listener,
			Response.ErrorListener errorListener, PostParam ps) {
		super(Method.POST, GenURL(), Role.class, listener, errorListener, ps);
	}

	public static class PostParam extends ParamModel {

		public PostParam() {
			super("V1.2", "18-1");
		}

		public Params params = new Params();

		/**
		 * sid is the only field and is null until assigned.
		 */
		public static class Params {
			public String sid;
		}
	}

}
