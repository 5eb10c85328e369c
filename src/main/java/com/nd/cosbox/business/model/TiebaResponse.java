/*
 * Reply to posting or replying, carrying the new post id as a string.
 */
package com.nd.cosbox.business.model;

/*
  发帖、回帖的返回结果，pid为新帖（跟帖）的id
 */
public class TiebaResponse extends TiebaServerStatus {
    private String pid;

    public String getPid() {
        return pid;
    }
}
