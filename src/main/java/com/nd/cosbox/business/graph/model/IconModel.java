/*
 * Result of the map-icon query: a list of IconBean entries, each a code plus variants for
 * own-team, other-team, duel, girl and boy markers.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地图标记图标（icon 查询）
 */
public class IconModel extends GraphQlModel {
    ArrayList<IconBean> icon;

    public ArrayList<IconBean> getIcon() {
        return icon;
    }

    /**
     * 一组图标；头像框（avatarOrnamentIcons）也用它，此时只有 code 和 icon
     */
    public static class IconBean implements Serializable {
        String code;
        Icon icon;
        Icon myTeamIcon;
        Icon otherTeamIcon;
        Icon duelIcon;
        Icon girlIcon;
        Icon boyIcon;

        public int getCode() {
            // IconBean does not extend GraphQlModel, so it calls the static parser by its class
            // name; a missing code gives 0.
            return GraphQlModel.getInt(code);
        }

        public Icon getIcon() {
            return icon;
        }

        public Icon getMyTeamIcon() {
            return myTeamIcon;
        }

        public Icon getOtherTeamIcon() {
            return otherTeamIcon;
        }

        public Icon getDuelIcon() {
            return duelIcon;
        }

        public Icon getGirlIcon() {
            return girlIcon;
        }

        public Icon getBoyIcon() {
            return boyIcon;
        }
    }
}
