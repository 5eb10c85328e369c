// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdateFactory). Bounds centre the
// camera on them; the zoom stays, as the stand-in map has no size to fit them into.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    /**
     * The padding is ignored here, while AMap uses it as the margin between the bounds and the
     * view's edges.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds.southwest == null) {
            return new CameraUpdate(null, Float.NaN);
        }
        return new CameraUpdate(new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2), Float.NaN);
    }
}
