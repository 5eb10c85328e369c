// Stand-in for the QQ wlogin SDK (oicq.wlogin_sdk.tools.util): hex text of a ticket and the SDK's log.
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
    private static final String TAG = "wlogin_sdk";

    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static void LOGI(String msg) {
        Log.i(TAG, msg);
    }

    public static void printException(Exception e) {
        Log.w(TAG, e);
    }
}
