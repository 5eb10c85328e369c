// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.request.WtloginHelper). QQ's login server can't
// be had, so the login is decided here: a password login of an account with a non-empty password
// succeeds, and its result holds one ticket for A2 and for each bit of the asked signature map, each
// carrying the account. A logged-in account is remembered (SharedPreferences "wlogin_accounts") so
// that a login without password succeeds until ClearUserLoginData. The calls return E_PENDING and
// the answer comes through the listener on the main thread. Quick login needs the QQ app, which is
// absent: PrepareQloginIntent answers null. No picture check is ever asked for.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
    private static final int E_PENDING = -1001;
    private static final int RET_OK = 0;
    private static final int RET_WRONG_PASSWD = 2;
    private static final int RET_NEED_PASSWD = 15;
    private static final int TICKET_A2 = 0x40;
    private static final long TICKET_LIFETIME = 30L * 24 * 3600;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SharedPreferences mAccounts;
    private WtloginListener mListener;

    public WtloginHelper(Context context) {
        mAccounts = context.getSharedPreferences("wlogin_accounts", Context.MODE_PRIVATE);
    }

    public void SetImgType(int type) {
        // pictures are never asked for here
    }

    public void SetListener(WtloginListener listener) {
        mListener = listener;
    }

    public boolean IsNeedLoginWithPasswd(String userAccount, long appid) {
        return !mAccounts.contains(userAccount);
    }

    public int GetStWithPasswd(final String userAccount, final long appid, final long subAppid, final int sigMap,
            final String userPasswd, final WUserSigInfo userSigInfo) {
        final boolean ok = !TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(userPasswd);
        if (ok) {
            remember(userAccount);
            fillTickets(userSigInfo, userAccount, sigMap);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.OnGetStWithPasswd(userAccount, appid, sigMap, subAppid, userPasswd, userSigInfo,
                            ok ? RET_OK : RET_WRONG_PASSWD,
                            ok ? new ErrMsg("", "", "") : new ErrMsg("登录失败", "帐号或密码错误", ""));
                }
            }
        });
        return E_PENDING;
    }

    public int GetStWithoutPasswd(final String userAccount, final long srcAppid, final long dstAppid,
            final long subAppid, final int sigMap, final WUserSigInfo userSigInfo) {
        final boolean ok = mAccounts.contains(userAccount);
        if (ok) {
            fillTickets(userSigInfo, userAccount, sigMap);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.OnGetStWithoutPasswd(userAccount, srcAppid, dstAppid, sigMap, subAppid, userSigInfo,
                            ok ? RET_OK : RET_NEED_PASSWD,
                            ok ? new ErrMsg("", "", "") : new ErrMsg("登录失败", "请重新输入登录密码", ""));
                }
            }
        });
        return E_PENDING;
    }

    public void ClearUserLoginData(String userAccount, long appid) {
        mAccounts.edit().remove(userAccount).commit();
    }

    public boolean GetBasicUserInfo(String userAccount, WloginSimpleInfo info) {
        if (!mAccounts.contains(userAccount)) {
            return false;
        }
        info._uin = mAccounts.getLong(userAccount, 0);
        info._nick = userAccount.getBytes(UTF8);
        return true;
    }

    public Intent PrepareQloginIntent(long appid, long subAppid, String appVersion) {
        // the QQ app is not installed
        return null;
    }

    public WUserSigInfo ResolveQloginIntent(Intent data) {
        // only the QQ app answers a quick login
        return null;
    }

    public byte[] GetPictureData(String userAccount) {
        return null;
    }

    public String GetPicturePromptValue(String userAccount) {
        return null;
    }

    public void CheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo) {
        // no picture check is pending
    }

    public void RefreshPictureData(String userAccount, WUserSigInfo userSigInfo) {
        // no picture check is pending
    }

    public long GetTimeDifference() {
        // the server clock is this machine's clock
        return 0;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo userSigInfo, int type) {
        return userSigInfo.tickets.get(type);
    }

    public static byte[] GetTicketSig(WUserSigInfo userSigInfo, int type) {
        Ticket ticket = GetUserSigInfoTicket(userSigInfo, type);
        return ticket == null ? null : ticket._sig;
    }

    public static byte[] GetTicketSigKey(WUserSigInfo userSigInfo, int type) {
        Ticket ticket = GetUserSigInfoTicket(userSigInfo, type);
        return ticket == null ? null : ticket._sig_key;
    }

    private void remember(String userAccount) {
        // a QQ number is its own uin; any other account name gets a number made from it
        long uin = userAccount.matches("\\d{1,18}") ? Long.parseLong(userAccount) : userAccount.hashCode() & 0x7fffffffL;
        mAccounts.edit().putLong(userAccount, uin).commit();
    }

    private static void fillTickets(WUserSigInfo userSigInfo, String userAccount, int sigMap) {
        long now = System.currentTimeMillis() / 1000;
        userSigInfo.uin = userAccount;
        Map<Integer, Ticket> tickets = userSigInfo.tickets;
        tickets.clear();
        tickets.put(TICKET_A2, new Ticket(TICKET_A2, userAccount.getBytes(UTF8), now, now + TICKET_LIFETIME));
        for (int bit = 1; bit != 0; bit <<= 1) {
            if ((sigMap & bit) != 0) {
                tickets.put(bit, new Ticket(bit, userAccount.getBytes(UTF8), now, now + TICKET_LIFETIME));
            }
        }
    }
}
