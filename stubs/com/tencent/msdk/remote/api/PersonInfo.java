// Stand-in for Tencent MSDK (com.tencent.msdk.remote.api.PersonInfo): one person of a relation
// answer.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName;
}
