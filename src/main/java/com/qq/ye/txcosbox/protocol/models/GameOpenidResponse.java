/*
 * Reply fields carrying the openid and app id for a game.
 */
package com.qq.ye.txcosbox.protocol.models;

import com.qq.ye.txcosbox.protocol.IProtocolStruct;

// 回复
public class GameOpenidResponse implements IProtocolStruct
{
    public String openId;   // 游戏openID.
    public String appId;    // 游戏id
}
