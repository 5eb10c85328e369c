/*
 * Base for detail screens keyed by an item id or a model of type T; the static startIntent
 * launches the concrete subclass from the application context, so it adds FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when starting an activity from outside an Activity.
 */
package com.nd.cosbox.activity.base;

import android.content.Intent;

import com.nd.cosbox.CosApp;

public abstract class AbsDetailActivity<T> extends BaseNetActivity {
    public static String PARAM_ID = "param_id";
    public static String PARAM_MODEL = "param_model";


    private int mId;

    private T mModel;

    private boolean mNeedRequestData = true;

    public static void startIntent(int id, AbsDetailActivity activity) {
        Intent intent = new Intent(CosApp.mCtx, activity.getClass());
        intent.putExtra(PARAM_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CosApp.mCtx.startActivity(intent);
    }

    public abstract void startIntent(T model, AbsDetailActivity activity,
                                     boolean needRequestData);

}
