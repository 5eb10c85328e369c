package com.nd.cosbox.model;

/*播放状态 即
    * PLAYER_IDLE：播放器正在闲置；
    * PLAYER_PREPARING:播放器正在准备播放；
    * PLAYER_PREPARED:播放器准备完毕；
    * PLAYER_COMPLETED：播放完毕；
    * */
public enum  PlayerStatus {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED,
    PLAYER_COMPLETED
}
