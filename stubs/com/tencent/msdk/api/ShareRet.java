// Stand-in for Tencent MSDK (com.tencent.msdk.api.ShareRet): a share answer.
package com.tencent.msdk.api;

public class ShareRet {
    public int flag;
}
