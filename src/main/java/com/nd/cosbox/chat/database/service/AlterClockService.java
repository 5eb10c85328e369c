/*
 * Thin wrapper over AlterClockDao. save builds an AlterClock from its arguments and hands it to
 * insertOrUpdate, getId finds the reminder for a stringId, and deleteId removes one by its numeric
 * id.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.nd.cosbox.chat.database.dao.AlterClockDao;
import com.nd.cosbox.chat.database.model.AlterClock;

/**
 * The reminders set for games, found by the game's id (stringId).
 */
public class AlterClockService {

    private AlterClockDao alterClockDao;

    public AlterClockService(Context context) {
        alterClockDao = new AlterClockDao(context);
    }

    /**
     * The int id is widened to the long key column before the row is written.
     */
    public void save(int id, String stringId, long time, String type, String content) {
        AlterClock model = new AlterClock();
        model.setId(id);
        model.setStringId(stringId);
        model.setTime(time);
        model.setType(type);
        model.setContent(content);
        alterClockDao.insertOrUpdate(model);
    }

    /**
     * Returns the whole reminder found by stringId, not an id, in spite of its name.
     */
    public AlterClock getId(String stringId) {
        return alterClockDao.getByStringid(stringId);
    }

    public void deleteId(int id) {
        alterClockDao.deleteById(id);
    }
}
