/*
 * Reply to saving a post as a favourite, with the new favourite id as a string.
 */
package com.nd.cosbox.business.model;

/*
  收藏帖子的返回结果，favid为收藏的id
 */
public class TiebaFav extends TiebaServerStatus {
    private String favid;

    public String getFavid() {
        return favid;
    }
}
