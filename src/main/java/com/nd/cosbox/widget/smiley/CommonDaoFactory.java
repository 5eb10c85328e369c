/*
 * Lazily creates one shared factory and, through it, one SmileyHistoryDao built from the
 * application context.
 */
package com.nd.cosbox.widget.smiley;

import com.nd.cosbox.CosApp;

public class CommonDaoFactory {
	private static CommonDaoFactory instance = null;

	private SmileyHistoryDao mSmileyHistoryDao;

	private CommonDaoFactory() {

	}

	public static CommonDaoFactory getInstance() {
		if (instance == null) {
			instance = new CommonDaoFactory();
		}

		return instance;
	}

	public SmileyHistoryDao getSmileyHistoryDao() {
		if (mSmileyHistoryDao == null) {
			mSmileyHistoryDao = new SmileyHistoryDao(CosApp.mCtx);
		}
		return mSmileyHistoryDao;
	}

	/**
	 * Drops the cached DAO so the next getSmileyHistoryDao call builds a new one.
	 */
	public void clear() {
		mSmileyHistoryDao = null;
	}


}
