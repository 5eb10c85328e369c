/*
 * Posts a new thread or poll, tagged "V1.2" and "2-1", and parses the reply into TiebaResponse.
 * TYPE_TIEBA and TYPE_VOTE are the values for Params.type. Params collects the title, content
 * pieces, poll options, mentioned users and location. The constructor takes any ParamModel, so
 * callers may pass this PostParam or another subtype.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.base.ParamModel;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.utils.wbAtUtils.WbAtInfo;
import com.nd.thirdlibs.ndvolley.Response;

import java.util.ArrayList;

public class PostTiebaRequest extends
	GsonTiebaRequestBase<TiebaResponse> {
  /**
   * Match the 0 and 1 values documented on Params.type.
   */
  public final static int TYPE_TIEBA = 0;
  public final static int TYPE_VOTE = 1;

  public PostTiebaRequest(
		  com.nd.thirdlibs.ndvolley.Response.Listener<TiebaResponse> listener,
		  Response.ErrorListener errorListener, ParamModel params) {
	super(Method.POST, GenURL(), TiebaResponse.class, listener,
		errorListener, params);
  }

  static public class PostParam extends ParamModel {
	public Params params = new Params();

	public PostParam() {
	  super("V1.2", "2-1");
	}

	static public class Params {
	  public String sid;// 用户sid登录凭证
	  /**
	   * Defaults to 2, so a caller that does not set forumId posts to that board.
	   */
	  public int forumId = 2;// 板块id

	  public String articleTitle;//"标题"

	  /**
	   * The lists start empty rather than null, so callers can add items directly.
	   */
	  public ArrayList<String> content = new ArrayList<String>();// 内容
	  public ArrayList<String> pollText = new ArrayList<String>();// 投票话题
	  public ArrayList<String> pollImg = new ArrayList<String>();// 投票选项
	  /**
	   * pollType, days and pollMulti are ints that default to 0; for an ordinary post with type
	   * TYPE_TIEBA they are simply left unset.
	   */
	  public int pollType;
	  public int days;
	  public int pollMulti;
	  public int type;// 0贴吧，1投票

	  // at
	  public ArrayList<WbAtInfo> uids = new ArrayList<WbAtInfo>();

	  // 位置信息
	  public String address;
	  public String location;
	}
  }
}
