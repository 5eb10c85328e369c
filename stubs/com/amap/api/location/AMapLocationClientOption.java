// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption): the
// stand-in client reports the same way whatever the options, so they are accepted and not kept.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only Hight_Accuracy here; AMap also has Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }
}
