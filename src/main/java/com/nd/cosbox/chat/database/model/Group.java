/*
 * Bean for one chat group row. GroupService reads and writes it through GroupDao, which matches
 * rows on id.
 */
package com.nd.cosbox.chat.database.model;

/**
 * A chat group of the tb_group table; the name is stored in the uname column.
 */
public class Group extends BaseEntity {

    private String id;
    private String name;
    /**
     * Avatar of the group, which GroupService.updateAvatar rewrites for a given group id.
     */
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getTableName() {
        return "tb_group";
    }

    @Override
    public String getKeyColumn() {
        return "id";
    }
}
