/*
 * Wraps a game-role query answer and exposes the nested UserOfGame directly as a public field.
 */
package com.nd.cosbox.business.graph.model;

/**
 * 游戏角色信息（gameRoleInfo：status、msg、score、gameName）
 */
public class RoleInfo extends GraphQlModel {
    public UserOfGame gameRoleInfo;
}
