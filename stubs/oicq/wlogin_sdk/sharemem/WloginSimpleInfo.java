// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.sharemem.WloginSimpleInfo): basic facts of a
// logged-in account, filled by WtloginHelper.GetBasicUserInfo.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
    public byte[] _age = new byte[1];
}
