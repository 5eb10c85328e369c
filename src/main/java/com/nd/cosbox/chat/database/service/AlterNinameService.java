/*
 * Writes and reads, per user, the nickname-change flag. save builds an AlterNiname keyed by uid
 * and passes it to insertOrUpdate, and getId reads that row back.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.nd.cosbox.chat.database.dao.AlterNinameDao;
import com.nd.cosbox.chat.database.model.AlterNiname;

/**
 * Whether each user has been asked to change the nickname.
 */
public class AlterNinameService {

    private AlterNinameDao alterNinameDao;

    public AlterNinameService(Context context) {
        alterNinameDao = new AlterNinameDao(context);
    }

    public void save(String uid, int type) {
        AlterNiname model = new AlterNiname();
        model.setUid(uid);
        model.setType(type);
        alterNinameDao.insertOrUpdate(model);
    }

    /**
     * Returns the whole row for uid through the DAO's string-key lookup, not an id.
     */
    public AlterNiname getId(String uid) {
        return alterNinameDao.getByStringid(uid);
    }
}
