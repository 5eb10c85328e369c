/*
 * Bean for one row of alterNiname. Rows are matched on uid, and type holds the int that
 * AlterNinameService.save passes, widened to long.
 */
package com.nd.cosbox.chat.database.model;

/**
 * Whether the user of uid has been asked to change the nickname (row of alterNiname).
 */
public class AlterNiname extends BaseEntity {

    private String uid;
    /**
     * Kept as long, although AlterNinameService.save only ever passes an int.
     */
    private long type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public String getTableName() {
        return "alterNiname";
    }

    @Override
    public String getKeyColumn() {
        return "uid";
    }
}
