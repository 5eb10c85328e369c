/*
 * Utilities that link user lists to medal data, join user ids into one pipe-separated string, and
 * sort followed users by the first letter of their pinyin. Lists can hold either
 * AttendingUnproGame wrappers or plain User objects, and a boolean flag decides how each element
 * is cast and unwrapped. getSortAtList runs getSortAttentionList to collect initials into a set,
 * then returns those initials sorted.
 */
package com.nd.cosbox.utils;

import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.WeiboUserList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataUtil {

	/**
	 * 获取赛事、活动、圈子 参与者的 uid 字符串拼接
	 * @Title: getUserIdString 
	 * @param models 参与者or用户集合
	 * @param isAttendUser  models 是否为 参与者
	 * @return String
	 */
	public static String getUserIdString(ArrayList models, boolean isAttendUser) {
		String mUidList = "";
		// Null wrappers and users are skipped. Example: users with uids 7 and 9 build "7|9|" here,
		// and the trim below turns it into "7|9".
		for (int i = 0; i < models.size(); i++) {
			User model =null;
			if (isAttendUser) {
				AttendingUnproGame attend = (AttendingUnproGame) models.get(i);
				if (attend != null) {
					model = attend.getUser();
				}
			} else {
				// Elements must match the flag, otherwise the cast throws ClassCastException.
				model = (User) models.get(i);
			}
			if (model != null) {
				mUidList += model.getUid() + "|";
			}
		}
		// Drops the trailing separator. When nothing was appended, the string stays empty.
		if ((!StringUtils.isEmpty(mUidList)) && mUidList.length() > 0) {
			mUidList = mUidList.substring(0, mUidList.length() - 1);
		}
		return mUidList;
	}

	/**
	 * 获取徽章接口返回值处理
	 * @param medalList 徽章
	 * @param models 参与者or用户集合
	 * @param isAttendUser  models 是否为 参与者
	 * @return  - 返回存在 徽章的 用户集合
	 */
	public static ArrayList<User> getDealResult(MedalList medalList, ArrayList models, boolean isAttendUser) {
		ArrayList<User> resultList = new ArrayList<User>();
		if (medalList != null && medalList.data != null) {
			// Medal entries drive the loop, so results come out in medal order. Each entry goes to
			// the first user whose uid string equals it. If two entries name the same uid, that
			// user is added twice and keeps the later medal.
			for (int i = 0; i < medalList.data.size(); i++) {
				MedalList.MedalEntity medalEntity = medalList.data.get(i);
				String medUid = medalEntity.uid;
				if (!StringUtils.isEmpty(medUid)) {
					for (int j = 0; j < models.size(); j++) {
						User curUser = null;
							if (isAttendUser) {
								AttendingUnproGame attend = (AttendingUnproGame) models.get(j);
								if (attend != null) {
									curUser = attend.getUser();
								}
							} else {
								curUser = (User) models.get(j);
							}
						if (curUser != null) {
							String uUid = String.valueOf(curUser.getUid());
							if (uUid.equals(medUid)) {
								/** 添加徽章到user */
								curUser.setMedal(medalEntity);
								resultList.add(curUser);
								// Stops at the first match, so later duplicates of the same user
								// are not checked against this entry.
								break;
							}
						}
					}
				}
			}
		}
		return resultList;
	}
	/**
	 * 获取徽章接口返回值处理
	 * @param medalList 徽章
	 * @param models 用户集合
	 * @return  - 返回设置了徽章的 用户集合
	 */
	public static ArrayList<User> getDealResult(MedalList medalList, ArrayList models) {
		// This overload changes and returns the same models list and keeps every user, including
		// those without a medal. There is no break, so when several entries match one uid, the
		// last entry's medal wins.
		if (medalList != null && medalList.data != null) {
			for (int i = 0; i < models.size(); i++) {
				User curUser = (User) models.get(i);
				String uUid = String.valueOf(curUser.getUid());
				if (!StringUtils.isEmpty(uUid)) {
					for (int j = 0; j < medalList.data.size(); j++) {
						MedalList.MedalEntity medalEntity = medalList.data.get(j);
						if(medalEntity != null){
							String medUid = medalEntity.uid;
							if (uUid.equals(medUid)) {
								/** 添加徽章到user */
								curUser.setMedal(medalEntity);
							}
						}
					}
				}
			}
		}
		return models;
	}

	/**
	 * 从关注列表获取按拼音排序后的数据
	 */
	public static List<WeiboUserList.WeiboUserEntity> getSortAttentionList(
			List<WeiboUserList.WeiboUserEntity> attentions, Set<String> sideLetter) {

		for (WeiboUserList.WeiboUserEntity info : attentions) {
			info.pinyin = HanziToPinyin.getPinYin(info.nickname);

			// The pinyin must be non-empty or substring throws. Example: "zhang" gives 'Z', and a
			// pinyin starting with a digit or symbol gives '#'.
			String first =info.pinyin.substring(0, 1);
			char firstChar = '#';
			if (first.matches("[A-Za-z]")) {
				firstChar = first.toUpperCase().charAt(0);
			}
			info.firstChar = firstChar;
			// sideLetter is optional. Passing null only skips collecting the letters.
			if (sideLetter != null) {
				sideLetter.add(String.valueOf(firstChar));
			}
		}
		// Sorts the list in place with the entity's own compareTo and returns that same list.
		Collections.sort(attentions, new Comparator<WeiboUserList.WeiboUserEntity>() {
			@Override
			public int compare(WeiboUserList.WeiboUserEntity lhs, WeiboUserList.WeiboUserEntity rhs) {
				return lhs.compareTo(rhs);
			}
		});
		return attentions;
	}
	
	/**
	 * getSortAtList AT好友列表排序取侧字母
	 * @param attentions
	 * @return 字母列表
	 */
	public static List<String> getSortAtList(List<WeiboUserList.WeiboUserEntity> attentions) {
		// The HashSet keeps each initial once. String order puts '#' (0x23) before 'A', so the '#'
		// group comes first.
		Set<String> sideLetter = new HashSet<String>();
		getSortAttentionList(attentions, sideLetter);
		List<String> tempLetter = new ArrayList<String>(sideLetter);
		Collections.sort(tempLetter, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        return tempLetter;
	}
	
	
}
