/*
 * One database upgrade step: a version string and the list of SQL statements that belong to it,
 * both settable. The list is stored as given and is not copied.
 */
package com.nd.cosbox.business.model;

import java.util.List;

/*
  游戏资料库的一次升级：数据库版本号和要执行的sql
 */
public class UpgradeGameInfoModel {
    private String dbversion;
    private List<String> sqls;

    public String getDbversion() {
        return dbversion;
    }

    public void setDbversion(String dbversion) {
        this.dbversion = dbversion;
    }

    public List<String> getSqls() {
        return sqls;
    }

    public void setSqls(List<String> sqls) {
        this.sqls = sqls;
    }
}
