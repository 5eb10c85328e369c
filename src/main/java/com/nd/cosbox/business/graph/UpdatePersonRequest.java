/*
 * Builds the mutation that renames the user and sends it as a request whose response is parsed
 * into CommonModel.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.CommonModel;

public class UpdatePersonRequest extends GraphqlRequestBase<CommonModel, Void> {

    public UpdatePersonRequest(RequestHandler<CommonModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                CommonModel.class, listener, new Void[0]);
    }

    /**
     * 更新用户昵称
     */
    public static String updateName(String token, String name) {
        // The #token after the token value is a GraphQL comment that the following newline ends.
        // The name is inserted unescaped, and the response returns status, msg, currentCredit and
        // sid.
        String mParam = "mutation {\n" +
                " updateUserName:updateUserName(\n" +
                "token:\"" + token + "\" #token\n" +
                "name:\"" + name + "\"\n" +
                "){status,msg,currentCredit,sid}\n" +
                "}";

        return mParam;
    }

}
