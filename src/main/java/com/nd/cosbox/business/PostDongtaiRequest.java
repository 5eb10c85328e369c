/*
 * Posts a new item tagged "V2" and "0-1" and parses the reply into TiebaServerStatus. The
 * constructor accepts any ParamModel, not just this file's PostParam.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.TiebaServerStatus;

/**
 * 发布动态
 */
public class PostDongtaiRequest extends GsonDongtaiRequestBase<TiebaServerStatus> {

	public PostDongtaiRequest(RequestHandler<TiebaServerStatus> listener,
			ParamModel postParams) {
		super(Method.POST, GenURL(), TiebaServerStatus.class, listener, postParams);
	}

	public static class PostParam extends ParamModel {
		/**
		 * Package-private with a fixed value, set on every PostParam instance.
		 */
		String atom = "debug";
		public Params params = new Params();

		public PostParam() {
			super("V2", "0-1");
		}

		/**
		 * Unlike the plain Params holders in the other request types, this one itself extends
		 * ParamModel.
		 */
		public static class Params extends ParamModel {
			/**
			 * 正文
			 */
			public String content;
			/**
			 * An int whose meaning is set by the server; it defaults to 0 when not set.
			 */
			public int visibility;
			public String ids;// 指定可见者的id
			public String keys;
			public String address;

			public String location;
			/**
			 * 转帖相关字段
			 */
			public String src_name;
			public String src_link;
			public String remoto;
			
			public String sid;

		}
	}
}
