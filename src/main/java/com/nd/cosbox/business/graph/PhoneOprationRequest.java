/*
 * Sends the bindPhone mutation for a token, phone and code, parsing status and msg into
 * PhoneModel. The text matches LoginRequest.bindPhone apart from a trailing newline.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.PhoneModel;
import com.nd.cosbox.utils.StringEscapeUtils;

public class PhoneOprationRequest extends GraphqlRequestBase<PhoneModel, Void> {

    public PhoneOprationRequest(RequestHandler<PhoneModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam), PhoneModel.class, listener);
    }

    /**
     * phone and code are escaped but the token is not; the bindPhone: alias keeps the reply key as
     * bindPhone.
     */
    public static String bindPhone(String token, String phone, String code) {
        return "mutation {\n" +
                " bindPhone:bindPhone( \n" +
                "  token:\""+token+"\"\n" +
                "  phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "  code:\""+StringEscapeUtils.escapeString(code)+"\"\n" +
                "){\n" +
                "  status \n" +
                "  msg\n" +
                "}\n" +
                "}\n";
    }
}
