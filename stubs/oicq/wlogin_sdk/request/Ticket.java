// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.request.Ticket): one ticket of a login result.
package oicq.wlogin_sdk.request;

public class Ticket {
    public int _type;
    public byte[] _sig;
    public byte[] _sig_key;
    public long _create_time;
    public long _expire_time;

    public Ticket(int type, byte[] sig, long createTime, long expireTime) {
        _type = type;
        _sig = sig;
        _create_time = createTime;
        _expire_time = expireTime;
    }
}
