/*
 * Request fields sent as JSON when asking the server for a game openid.
 */
package com.qq.ye.txcosbox.protocol.models;

import com.qq.ye.txcosbox.protocol.IProtocolStruct;

// 请求
public class GameOpenidRequest implements IProtocolStruct
{
    public String uin;      // 玩家QQ
    public String appId;    // 游戏id
    public String sig;      // 校验码
}
