// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch). AMap's search
// service can't be had: every reverse geocoding answers, on the main thread, with success (1000)
// and the one place this machine knows, the city of the device location (the third field of the
// system property cosbox.location, see AMapLocationClient) with no province or district; without a
// city there, with no address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final int CODE_OK = 1000;

    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener listener = mListener;
        // The query's point and radius are never read here, unlike AMap, whose reverse geocoding
        // names the queried point, so every query gets the same city.
        String[] location = System.getProperty("cosbox.location", "").split(",");
        final RegeocodeAddress address = location.length > 2 && !location[2].trim().isEmpty()
                ? new RegeocodeAddress("", location[2].trim(), "") : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), CODE_OK);
                }
            }
        });
    }
}
