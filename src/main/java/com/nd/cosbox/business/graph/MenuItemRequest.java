/*
 * Requests the app menu items for a version string and parses the reply into MenuItem; each item
 * gives a name, url, image url and position.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.MenuItem;

public class MenuItemRequest  extends GraphqlRequestBase<MenuItem, Void>{
    public MenuItemRequest(RequestHandler listener, String jsonParam) {
        super(1, GenURL(jsonParam), MenuItem.class, listener);
    }

    public static String getMenuItems(String version) {
        return "{ appMenuItems(version:\""+version+"\"){ name,url,image{ url}, position }}";
    }

}
