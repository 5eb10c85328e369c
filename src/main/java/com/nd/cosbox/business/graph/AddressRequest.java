/*
 * Sends a GraphQL query through GraphqlRequestBase and parses the reply into AddressList. The
 * static helpers build the query text for one product by id or for all products. Each selects id,
 * name, price, description, state and stock.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.AddressList;

public class AddressRequest extends GraphqlRequestBase<AddressList ,Void> {

    public AddressRequest(RequestHandler<AddressList> listener, String jsonParam) {
        super(1 ,GenURL(jsonParam)
                , AddressList.class ,listener ,new Void[0]);
    }

    /**
     * The id goes inside quotes, so id 7 yields {product(id:"7"){ id, name, price, ... }}.
     */
    public static String getJsonParamSingleProduct(String id){
      return  "{product(id:\""+ id +"\"){\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}" ;
    }

    public static String getJsonParamAllProducts(){
        return  "{products{\n" +
                "  id,\n" +
                "  name,\n" +
                "  price,\n" +
                "  description,\n" +
                "  state,\n" +
                "  stock\n" +
                "}}" ;
    }
}
