/*
 * Passes each group operation straight to GroupDao: save, list, read one group's name or avatar,
 * rename, change avatar, delete. No method checks its arguments, so an unknown groupId gets
 * whatever GroupDao returns.
 */
package com.nd.cosbox.chat.database.service;

import android.content.Context;

import com.nd.cosbox.chat.database.dao.GroupDao;
import com.nd.cosbox.chat.database.model.Group;

import java.util.List;

/**
 * The chat groups this user belongs to.
 */
public class GroupService {

    private GroupDao groupDao;

    public GroupService(Context context) {
        groupDao = new GroupDao(context);
    }

    public void saveOrInsert(Group group) {
        groupDao.insertOrUpdate(group);
    }

    public List<Group> getAllGroup() {
        return groupDao.getAll();
    }

    public String getGroupName(String groupId) {
        return groupDao.getGroupName(groupId);
    }

    public String getGroupAvatar(String groupId) {
        return groupDao.getGroupAvatar(groupId);
    }

    /**
     * Name comes first and groupId second, the same order GroupDao.updateNameById takes.
     */
    public void updateName(String name, String groupId) {
        groupDao.updateNameById(name, groupId);
    }

    public void updateAvatar(String avatar, String groupId) {
        groupDao.updateAvatarById(avatar, groupId);
    }

    public void deleteGroup(String groupId) {
        groupDao.deleteByGroup(groupId);
    }

    /**
     * No-argument overload that empties the whole group table instead of removing one group.
     */
    public void deleteGroup() {
        groupDao.deleteAll();
    }
}
