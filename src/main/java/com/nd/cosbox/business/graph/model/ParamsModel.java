/*
 * Holds two server lists in one answer: key/value configuration entries, and avatar-frame icons
 * that reuse IconModel.IconBean with only code and icon filled.
 */
package com.nd.cosbox.business.graph.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器配置项（configures）和头像框图标（avatarOrnamentIcons）
 */
public class ParamsModel extends GraphQlModel {
    List<ConfParams> configures;
    List<IconModel.IconBean> avatarOrnamentIcons;

    public List<ConfParams> getConfigures() {
        return configures;
    }

    public List<IconModel.IconBean> getAvatarOrnamentIcons() {
        return avatarOrnamentIcons;
    }

    /**
     * Each entry is a raw key and value string; callers parse the value themselves.
     */
    public static class ConfParams implements Serializable {
        String key;
        String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
