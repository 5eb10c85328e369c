/*
 * Front for HonorHeadUrlDao over the honor head frames. save inserts or updates a frame keyed by
 * code, and getAll, getModeByCode and getUrlByCode read frames. The two update methods change type
 * or used of the frame with a code, and deleteAll clears the table.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.nd.cosbox.chat.database.dao.HonorHeadUrlDao;
import com.nd.cosbox.chat.database.model.HonorHeadUrl;

import java.util.List;

/**
 * The honor head frames, keyed by code.
 */
public class HonorHeadUrlService {

    private HonorHeadUrlDao honorHeadUrlDao;

    public HonorHeadUrlService(Context context) {
        honorHeadUrlDao = new HonorHeadUrlDao(context);
    }

    public void save(HonorHeadUrl model) {
        honorHeadUrlDao.insertOrUpdate(model);
    }

    public List<HonorHeadUrl> getAll() {
        return honorHeadUrlDao.getAll();
    }

    /**
     * Returns the whole frame, whereas getUrlByCode returns only its url.
     */
    public HonorHeadUrl getModeByCode(int code) {
        return honorHeadUrlDao.getModeByCode(code);
    }

    public String getUrlByCode(int code) {
        return honorHeadUrlDao.getUrlByCode(code);
    }

    public void updateTypeByCode(int code, int type) {
        honorHeadUrlDao.updateTypeByCode(code, type);
    }

    public void updateUsedByCode(int code, int used) {
        honorHeadUrlDao.updateUsedByCode(code, used);
    }

    public void deleteAll() {
        honorHeadUrlDao.deleteAll();
    }
}
