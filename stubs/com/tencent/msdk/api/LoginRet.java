// Stand-in for Tencent MSDK (com.tencent.msdk.api.LoginRet): a login answer.
package com.tencent.msdk.api;

public class LoginRet {
    public int flag;
    public String open_id;
    public String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
