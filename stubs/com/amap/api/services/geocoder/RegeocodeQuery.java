// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeQuery): which point to
// name, within what radius (metres).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    public final LatLonPoint point;
    public final float radius;

    /**
     * latLonType is dropped here, while AMap's query keeps it for getLatLonType.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
