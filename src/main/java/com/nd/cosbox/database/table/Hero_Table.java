/*
 * Queries the hero table in several ways: all heroes, one hero by name or code, raw SQL or a where
 * clause, and a combined position, attack-type and keyword filter. It also lists a hero's position
 * names through a join. Whole-table and single-row lookups go through the Query builder and
 * SqliteTemplate with HeroMapper. The other lookups run assembled SQL through SqliteTemplate.query
 * and walk the cursor themselves, mapping rows with getModelFromCursor, skipping null results and
 * closing the cursor before returning a list.
 */
package com.nd.cosbox.database.table;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.nd.cosbox.database.CosBoxDatabase;
import com.nd.cosbox.database.Query;
import com.nd.cosbox.database.RowMapper;
import com.nd.cosbox.database.SqliteTemplate;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroPositionModel;

import java.util.ArrayList;
import java.util.List;

public final class Hero_Table implements BaseColumns {
	private SqliteTemplate sqliteTemplate;

	public Hero_Table(Context context) {

		sqliteTemplate = new SqliteTemplate(CosBoxDatabase.getInstance(context)
				.getDb(true));
	}

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "hero";

	/**
	 * 查询所有英雄
	 */
	public final List<HeroModel> getAllHero() {
		Query query = new Query();
		// All columns are selected and the rows are sorted by the type column, so heroes of the
		// same type come out together.
		query.from(TABLE_NAME, null);
		query.orderBy("type");
		List<HeroModel> list = sqliteTemplate
				.queryForList(query, new HeroMapper());
		return list;
	}

	/**
	 * 根据名字查询英雄
	 */
	public HeroModel getHeroByName(String name) {
		Query query = new Query();
		// 转义单引号，防止名字破坏sql
		query.from(TABLE_NAME, null).where("name= " + "'"
				+ (name == null ? null : name.replace("'", "''")) + "'");
		// Example: the name a'b becomes the clause name= 'a''b'. A null name is concatenated as
		// the text null, giving name= 'null'.
		HeroModel hero = sqliteTemplate.queryForObject(query, new HeroMapper());
		return hero;
	}

	/**
	 * 根据id查询英雄
	 */
	public final HeroModel getHeroById(int id) {
		Query query = new Query();
		// The int id is matched against the code column, e.g. 5 gives "code=5".
		query.from(TABLE_NAME, null).where("code=" + id);
		HeroModel hero = sqliteTemplate.queryForObject(query, new HeroMapper());
		return hero;
	}

	/**
	 * 根据sql语句查询英雄
	 */
	public final List<HeroModel> getHeroBySQL(String sql) {
		// A null or empty statement returns an empty list without touching the database.
		if (TextUtils.isEmpty(sql)) {
			List<HeroModel> list = new ArrayList<HeroModel>();
			return list;
		}
		// The statement runs verbatim, so its result columns must include every column
		// getModelFromCursor reads by name.
		Cursor cursor = sqliteTemplate.query(sql);
		List<HeroModel> list = new ArrayList<HeroModel>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HeroModel hero = getModelFromCursor(cursor);
				if (hero != null) {
					list.add(hero);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据sql条件查询英雄
	 */
	public final List<HeroModel> getHeroByCondition(String condition) {
		if (TextUtils.isEmpty(condition)) {
			List<HeroModel> list = new ArrayList<HeroModel>();
			return list;
		}
		StringBuffer sql = new StringBuffer();
		// condition is inserted as raw SQL after "where", e.g. "type=1" gives "select * from hero
		// where type=1"; a null or empty condition is handled above and returns an empty list.
		sql.append("select * from " + TABLE_NAME + " where " + condition);
		Cursor cursor = sqliteTemplate.query(sql.toString());
		List<HeroModel> list = new ArrayList<HeroModel>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HeroModel hero = getModelFromCursor(cursor);
				if (hero != null) {
					list.add(hero);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据英雄定位条件取得英雄
	 * 
	 * @param attacktype
	 *            近程远程 -1为全部
	 * @param typelist
	 *            定位
	 * @param condition
	 *            搜索条件
	 */
	public final List<HeroModel> getHeroByCondition(int attacktype,
			List<Integer> typelist, String condition) {
		// typelist must not be null, because isEmpty and size are called on it directly; an
		// attacktype of -1 applies no attack-type filter.
		StringBuffer sql = new StringBuffer();
		String s = "";
		// When no positions are requested the position part becomes a true condition, and the
		// subquery branch below is not used.
		if (typelist.isEmpty()) {
			s = " 1=1 ";
		}
		// Joins the position codes with "or", e.g. [1, 3] gives " position_code=1 or
		// position_code=3".
		for (int i = 0; i < typelist.size(); i++) {
			if (i == 0) {
				s += " position_code=" + String.valueOf(typelist.get(i));
			} else {
				s += " or position_code=" + String.valueOf(typelist.get(i));
			}
		}

		// Each filter defaults to "1=1", so it can always be joined with "and" whether or not it
		// is used.
		String ss = "1=1";
		// 攻击方式 0近程1远程2近远程
		if (attacktype != -1) {
			// Example: attacktype 0 gives "attack_type in (0, 2)", so heroes of type 2 (both
			// ranges) pass alongside either single type.
			ss = "attack_type" + " in (" + (attacktype) + ", 2" + ")";
		}

		String s2 = "1=1";
		// 搜索
		if (condition != null && !condition.equals("")) {
			// 转义单引号，防止搜索词破坏sql
			String keyword = condition.replace("'", "''");
			// Example: the keyword ab gives " (name like '%ab%' or short_name like '%ab%') ",
			// matching it anywhere in either column.
			s2 = " (name like '%" + keyword + "%' or short_name like '%"
					+ keyword + "%') ";
		}

		if (typelist.isEmpty()) {
			sql.append("select * from " + TABLE_NAME + " where  " + ss
					+ " and " + s2);
		} else {
			// The subquery keeps heroes whose matching hero_relate_position rows number exactly
			// typelist.size(). With [1, 3] and one row per hero and position, only heroes linked
			// to both positions pass, so the "or" list works as an all-of match.
			sql.append("select * from " + TABLE_NAME + " where code in "
					+ "(select hero_code from hero_relate_position where " + s
					+ " group by hero_code having count(1)=" + typelist.size()
					+ ")" + " and " + ss + " and " + s2);
		}
		// Both branches share this ordering: type ascending, then heroes with is_new set first,
		// then the latest addtime first.
		sql.append(" order by type asc,is_new desc,addtime desc");

		Cursor cursor = sqliteTemplate.query(sql.toString());
		List<HeroModel> list = new ArrayList<HeroModel>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HeroModel hero = getModelFromCursor(cursor);
				if (hero != null) {
					list.add(hero);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据hero_code取得定位
	 */

	public List<HeroPositionModel> getPosition(int code) {
		StringBuffer sql = new StringBuffer();
		List<HeroPositionModel> list = new ArrayList<HeroPositionModel>();
		// The join keeps hero_position rows linked to this hero through hero_relate_position,
		// ordered by position code; e.g. code 12 lists the names of every position tied to hero
		// 12.
		sql.append("select hero_position.* from "
				+ "hero_position,hero_relate_position"
				+ " where hero_relate_position.hero_code=" + code
				+ " and hero_relate_position.position_code=hero_position.code"
				+ " order by code asc ");
		Cursor cursor = sqliteTemplate.query(sql.toString());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// Only the name column is copied; the other columns of hero_position are ignored.
				HeroPositionModel hero = new HeroPositionModel();
				hero.setName(cursor.getString(cursor.getColumnIndex("name")));
				if (hero != null) {
					list.add(hero);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;

	}

	/**
	 * 表的字段映射类
	 */
	private static final class HeroMapper implements RowMapper<HeroModel> {
		/**
		 * Used by getAllHero, getHeroByName and getHeroById so that the Query-builder lookups map
		 * rows the same way as the hand-written loops.
		 */
		public HeroModel mapRow(Cursor cursor, int rowNum) {
			return getModelFromCursor(cursor);
		}
	}

	/**
	 * 游标转换成对象类
	 * 
	 * @param cursor
	 *            : 游标
	 * @return HeroModel : 对象类
	 */
	public static HeroModel getModelFromCursor(Cursor cursor) {

		HeroModel hero = null;
		// Returns null for a null or empty cursor; otherwise the cursor must sit on a row whose
		// result set has every column named below.
		if (cursor != null && cursor.getCount() > 0) {
			hero = new HeroModel();
			hero.setCode(cursor.getInt(cursor.getColumnIndex("code")));
			hero.setName(cursor.getString(cursor.getColumnIndex("name")));
			hero.setShort_name(cursor
					.getString(cursor.getColumnIndex("short_name")));
			hero.setType(cursor.getInt(cursor.getColumnIndex("type")));
			hero.setAttackType(cursor.getInt(cursor
					.getColumnIndex("attack_type")));
			// The table stores only the trailing part of the icon path; the model receives it
			// joined to a fixed image base prefix.
			hero.setIcon("https://images.example/newscos/images/hero/info/"
					+ cursor.getString(cursor.getColumnIndex("icon")));
			hero.setGlod(cursor.getInt(cursor.getColumnIndex("glod")));
			hero.setE_money(cursor.getInt(cursor.getColumnIndex("e_money")));
			// Integer flags become booleans by testing > 0, so 1 or any other positive value is
			// true, while 0 or a negative value is false.
			hero.setIs_activity(cursor.getInt(cursor
					.getColumnIndex("is_activity")) > 0 ? true : false);
			hero.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")) > 0 ? true
					: false);
			hero.setIs_weekfree(cursor.getInt(cursor
					.getColumnIndex("is_weekfree")) > 0 ? true : false);
			hero.setDescription(cursor.getString(cursor
					.getColumnIndex("description")));
			hero.setPhysical(cursor.getInt(cursor.getColumnIndex("physical")));
			hero.setExistence(cursor.getInt(cursor.getColumnIndex("existence")));
			hero.setDifficult(cursor.getInt(cursor.getColumnIndex("difficult")));
			hero.setMagic(cursor.getInt(cursor.getColumnIndex("magic")));
			hero.setQ_skill(cursor.getInt(cursor.getColumnIndex("q_skill")));
			hero.setW_skill(cursor.getInt(cursor.getColumnIndex("w_skill")));
			hero.setE_skill(cursor.getInt(cursor.getColumnIndex("e_skill")));
			hero.setR_skill(cursor.getInt(cursor.getColumnIndex("r_skill")));
			hero.setBase_life(cursor.getInt(cursor.getColumnIndex("base_life")));
			hero.setPower(cursor.getInt(cursor.getColumnIndex("power")));
			hero.setIntelligence(cursor.getInt(cursor
					.getColumnIndex("intelligence")));
			hero.setAgile(cursor.getInt(cursor.getColumnIndex("agile")));
			// The growth columns and move are read as floats; the remaining numeric columns are
			// read as ints.
			hero.setPower_growth(cursor.getFloat(cursor
					.getColumnIndex("power_growth")));
			hero.setIntelligence_growth(cursor.getFloat(cursor
					.getColumnIndex("intelligence_growth")));
			hero.setAgile_growth(cursor.getFloat(cursor
					.getColumnIndex("agile_growth")));
			hero.setInitial_defense(cursor.getInt(cursor
					.getColumnIndex("initial_defense")));
			hero.setInitial_attack(cursor.getInt(cursor
					.getColumnIndex("initial_attack")));
			hero.setMax_attack(cursor.getInt(cursor
					.getColumnIndex("max_attack")));
			hero.setHP(cursor.getInt(cursor.getColumnIndex("HP")));
			hero.setMP(cursor.getInt(cursor.getColumnIndex("MP")));
			hero.setMagic_min_attack(cursor.getInt(cursor
					.getColumnIndex("magic_min_attack")));
			hero.setMagic_max_attack(cursor.getInt(cursor
					.getColumnIndex("magic_max_attack")));
			hero.setDefense(cursor.getInt(cursor.getColumnIndex("defense")));
			hero.setBlood_growth(cursor.getFloat(cursor
					.getColumnIndex("blood_growth")));
			hero.setMove(cursor.getFloat(cursor.getColumnIndex("move")));
			hero.setStory(cursor.getString(cursor.getColumnIndex("story")));
			hero.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
			hero.setUseitdesc(cursor.getString(cursor
					.getColumnIndex("use_it_desc")));
			hero.setDefenseitdesc(cursor.getString(cursor
					.getColumnIndex("defense_it_desc")));
			hero.setStrategy(cursor.getString(cursor.getColumnIndex("strategy")));
			hero.setRecommended_equipment(cursor.getString(cursor
					.getColumnIndex("recommended_equipment")));
			hero.setAddition1(cursor.getString(cursor
					.getColumnIndex("addition1")));
			hero.setAddition2(cursor.getString(cursor
					.getColumnIndex("addition2")));
		}

		return hero;

	}

}
