/*
 * Holds a blacklist of Block entries plus the single Block results of a block action and an
 * unblock action. It does not override getList, unlike several list types beside it.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class BlockList extends GraphQlModel{
  ArrayList<Block> blacklist;
  Block blockUser;
  Block unblockUser;

  public Block getUnblockUser() {
    return unblockUser;
  }

  public void setUnblockUser(Block unblockUser) {
    this.unblockUser = unblockUser;
  }

  public Block getBlockUser() {
    return blockUser;
  }

  public void setBlockUser(Block blockUser) {
    this.blockUser = blockUser;
  }

  public ArrayList<Block> getBlacklist() {
    return blacklist;
  }

  public void setBlacklist(ArrayList<Block> blacklist) {
    this.blacklist = blacklist;
  }
}
