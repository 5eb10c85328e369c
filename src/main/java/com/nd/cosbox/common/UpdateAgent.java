/*
 * Checks the server for a newer app build and then either shows the update dialog or runs a
 * follow-up callback. update reads the channel and versionCode and sends an UpdateRequest through
 * the caller's queue. The response handler then decides: a non-empty appversion starts
 * UpdateDialogAcitivity, and anything else runs the static afterUpdate hook if one is set.
 */
package com.nd.cosbox.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.nd.cosbox.activity.UpdateDialogAcitivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UpdateRequest;
import com.nd.cosbox.business.graph.model.Update;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.AnalyticsConfig;

public class UpdateAgent {

    public interface AfterUpdate {
        void doAfter();
    }

    /**
     * Set this before calling update; it runs only when the response carries no new version, and
     * never on an error response.
     */
    public static AfterUpdate afterUpdate;

    public static void update(final FragmentActivity act, RequestQueue mRequestQueue) {
        String chanel = AnalyticsConfig.getChannel(act);
        String version = null;
        try {
            // versionCode is sent as text, so 37 becomes "37"; if the package lookup throws, no
            // request is queued.
            version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode + "";
            final UpdateRequest updateRequest = new UpdateRequest(new RequestHandler<Update>() {
                @Override
                public void onResponse(Update response) {
                    if (response.appversion != null && !response.appversion.isEmpty()) {
                        Intent intent = new Intent(act, UpdateDialogAcitivity.class);
                        intent.putExtra("update", new Gson().toJson(response));
                        act.startActivity(intent);
                    } else {
                        if (afterUpdate != null) {
                            afterUpdate.doAfter();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, UpdateRequest.getUpdateJson(chanel, version));

            mRequestQueue.add(updateRequest);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
