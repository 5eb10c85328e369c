/*
 * Sends GraphQL product queries by POST and maps replies into ProductList. Callers pick one of the
 * two static builders as jsonParam: a single product by id, or all products. Both request id,
 * name, price, description, state and stock.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.model.ProductList;

public class GetProductRequest extends GraphqlRequestBase<ProductList, Void> {

    public GetProductRequest(RequestHandler<ProductList> requesthandler, String jsonParam) {
        super(Method.POST, GenURL(jsonParam), ProductList.class, requesthandler);
    }


    public static String getJsonParamSingleProduct(String params) {
        // The id is wrapped in double quotes as a string literal: "42" gives
        // {product(id:"42"){...}}.
        return "{product(id:"+ "\""+ params  + "\"){\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}";
    }

    public static String getJsonParamAllProducts() {
        return "{products{\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}";
    }

}
