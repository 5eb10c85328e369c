/*
 * A menu entry with a name, image and link. The same class is also the query root, with every
 * entry held in appMenuItems of the outer object.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

/**
 * 菜单项（appMenuItems 查询，列表也放在 appMenuItems 中）
 */
public class MenuItem extends GraphQlModel {
    ArrayList<MenuItem> appMenuItems;
    String name;
    Icon image;
    String url;

    public ArrayList<MenuItem> getAppMenuItems() {
        return appMenuItems;
    }

    public String getName() {
        return name;
    }

    public Icon getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
