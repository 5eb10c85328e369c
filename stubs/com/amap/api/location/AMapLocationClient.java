// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). AMap's location
// service can't be had: each startLocation reports one location, on the main thread, to every
// listener set. The location comes from the system property cosbox.location,
// "latitude,longitude[,city[,cityCode]]" (e.g. "30.5,114.3,武汉市,027"); without it the report is
// an error (code 1).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 1;

    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = readLocation();
            for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(mListeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // see AMapLocationClientOption
    }

    /**
     * Posts a single report. The AMap client with its default options keeps reporting at an
     * interval until stopLocation.
     */
    public void startLocation() {
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }

    private static AMapLocation readLocation() {
        String setting = System.getProperty("cosbox.location", "").trim();
        if (setting.isEmpty()) {
            return new AMapLocation(ERROR_NO_LOCATION, "no location: system property cosbox.location is not set");
        }
        String[] parts = setting.split(",");
        try {
            return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
        } catch (RuntimeException e) {
            return new AMapLocation(ERROR_NO_LOCATION, "no location: cosbox.location is not \"latitude,longitude\"");
        }
    }
}
