/*
 * Holds the Douyu server timestamp in seconds, as returned in its data field.
 */
package com.nd.cosbox.business.model;

/*
  斗鱼服务器时间戳（秒）
 */
public class DouYuTvTime {
    private long data;

    public long getData() {
        return data;
    }
}
