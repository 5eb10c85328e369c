// Stand-in for MagicWindow mLink (cn.magicwindow.MLinkAPI). MagicWindow's link service can't be had,
// so routing is done here: registerWithAnnotation reads @MLinkRouter keys and @MLinkDefaultRouter off
// the activities of the manifest; router opens the activity registered for the link's key, which is
// the query parameter "mlink_key" (e.g. cosbox://mlink?mlink_key=profile&uid=42). The link's other
// query parameters go along as String extras; a link with no registered key opens the default
// activity, with the link as its data.
package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import cn.magicwindow.mlink.annotation.MLinkDefaultRouter;
import cn.magicwindow.mlink.annotation.MLinkRouter;

public class MLinkAPI {
    private static final String KEY_PARAM = "mlink_key";

    private final Map<String, Class<?>> mRoutes = new HashMap<String, Class<?>>();
    private Class<?> mDefaultRoute;

    MLinkAPI() {
    }

    public void registerWithAnnotation(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.activities == null) {
            return;
        }
        for (ActivityInfo activity : info.activities) {
            Class<?> cls;
            try {
                cls = Class.forName(activity.name, false, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            MLinkRouter router = cls.getAnnotation(MLinkRouter.class);
            if (router != null) {
                for (String key : router.keys()) {
                    mRoutes.put(key, cls);
                }
            }
            if (cls.isAnnotationPresent(MLinkDefaultRouter.class)) {
                mDefaultRoute = cls;
            }
        }
    }

    public void router(Context context, Uri uri) {
        String key = uri.getQueryParameter(KEY_PARAM);
        Class<?> target = key == null ? null : mRoutes.get(key);
        Intent intent;
        if (target != null) {
            intent = new Intent(context, target);
        } else if (mDefaultRoute != null) {
            intent = new Intent(context, mDefaultRoute);
            intent.setData(uri);
        } else {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (!KEY_PARAM.equals(name)) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
