// Stand-in for MagicWindow mLink (cn.magicwindow.MLinkAPIFactory): one MLinkAPI for the app.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {
    private static final MLinkAPI sApi = new MLinkAPI();

    public static MLinkAPI createAPI(Context context) {
        return sApi;
    }
}
