/*
 * Wraps the appMenuItems list of banner entries. Each entry carries a name, an Icon image and a
 * target URL.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 轮播图（appMenuItems）
 */
public class BannerList extends GraphQlModel {
    ArrayList<BannerEntry> appMenuItems;

    public ArrayList<BannerEntry> getAppMenuItems() {
        return appMenuItems;
    }

    /**
     * A static nested class, so entries exist without a BannerList instance. It implements
     * Serializable, unlike its outer list.
     */
    public static class BannerEntry implements Serializable {
        String name;
        Icon image;
        String url;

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
}
