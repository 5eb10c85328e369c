/*
 * Builds GraphQL query strings that ask for one product by id, or for every product, each
 * selecting id, name, price, description, state and stock. The constructor sends one of them as a
 * POST and the reply is parsed into AddressList. A caller picks a builder and passes the string it
 * returns to the constructor, which turns it into the URL through GenURL.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.AddressList;

public class GetAddressRequest extends GraphqlRequestBase<AddressList, Void> {
public GetAddressRequest(RequestHandler<AddressList> handler, final String jsonParam){
        super(Method.POST, GenURL(jsonParam), AddressList.class, handler);
    }
    public static String getJsonParamSingleProduct(String productId) {
        // productId is placed between quotes exactly as given, with no escaping, so a quote inside
        // it would end the string early.
        String jsonParam ="{product(id:\""+productId+"\"){\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}";
        return jsonParam;
    }
    public static String getJsonParamAllProducts() {
        String jsonParam = "{products{\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}";
        return jsonParam;
    }
}
