/*
 * Reads PVE battle rank (title) rows into PVEBattleRankModel objects. Both query methods build a
 * Query on pve_battle_rank and hand it to the SqliteTemplate made in the constructor. That
 * template passes each row to PVEBattleRankModelMapper, which delegates to the static
 * getModelFromCursor. Other code can also call getModelFromCursor on a cursor it has positioned
 * itself.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.PVEBattleRankModel;

import java.util.List;

public final class PVE_battle_rank_Table implements BaseColumns
{
    public static final String TABLE_NAME = "pve_battle_rank";

    public static final String FIELD_CODE = "code";
    
    private SqliteTemplate sqliteTemplate;
    
    public PVE_battle_rank_Table(Context ctx){
    	sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(ctx).getDb(true));
    }
    
   
    /**
     * Adapts getModelFromCursor to the RowMapper interface; rowNum is not used.
     */
    private final static class PVEBattleRankModelMapper implements
    		RowMapper<PVEBattleRankModel>{
    	@Override
    	public PVEBattleRankModel mapRow(Cursor cursor, int rowNum) {
    		return getModelFromCursor(cursor);
    	}
    }
    
    /**
     * 获取所有称号
     * @return
     */
    public final List<PVEBattleRankModel> getAllTitles() {
    	Query query = new Query();
    	query.from(TABLE_NAME, null);
    	// Rows come back with the highest code first.
    	query.orderByDesc(FIELD_CODE);
    	List<PVEBattleRankModel> list = sqliteTemplate.queryForList(query, new PVEBattleRankModelMapper());
		return list;
    }
    
    /**
     * 根据code获取称号
     * @param code
     * @return
     */
    public PVEBattleRankModel getNameByCode(int code){
    	Query query = new Query();
    	// The int code is written straight into the clause, e.g. code 5 gives code=5.
    	query.from(TABLE_NAME, null).where(FIELD_CODE + "=" + code);
    	PVEBattleRankModel model = sqliteTemplate.queryForObject(query, new PVEBattleRankModelMapper());
    	return model;
    }
    
    /**
     * Reads ten columns from the row the cursor currently sits on, so the caller must already have
     * moved it onto a row. A null or empty cursor returns a model with default fields instead of
     * null.
     */
    public static PVEBattleRankModel getModelFromCursor(Cursor cursor){
    	 PVEBattleRankModel model = new PVEBattleRankModel();
        if(cursor != null && cursor.getCount() > 0){
        	model.setCode(cursor.getInt(cursor.getColumnIndex(FIELD_CODE)));
        	model.setBase_value(cursor.getInt(cursor.getColumnIndex("base_value")));
        	model.setFeat_value(cursor.getInt(cursor.getColumnIndex("feat_value")));
        	model.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        	model.setName(cursor.getString(cursor.getColumnIndex("name")));
        	model.setPayment(cursor.getInt(cursor.getColumnIndex("payment")));
        	model.setRank_value(cursor.getInt(cursor.getColumnIndex("rank_value")));
        	model.setWeak_rank_value(cursor.getInt(cursor.getColumnIndex("weak_rank_value")));
        	model.setReward(cursor.getInt(cursor.getColumnIndex("reward")));
        	model.setBloodbar(cursor.getString(cursor.getColumnIndex("bloodbar")));
        }
        return model;
    }
}
