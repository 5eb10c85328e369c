/*
 * Contract every chat-database row follows. Two abstract methods supply the table name and the key
 * column, and Serializable lets a row be passed around whole.
 */
package com.nd.cosbox.chat.database.model;

import java.io.Serializable;

/**
 * Base of the rows of the chat database: each names its table and the key column that
 * BaseDao.update matches.
 */
public abstract class BaseEntity implements Serializable {

    public abstract String getTableName();

    public abstract String getKeyColumn();
}
