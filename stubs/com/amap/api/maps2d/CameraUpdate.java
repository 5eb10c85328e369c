// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate): a change of the camera; a
// null target or a NaN zoom leaves that part as it is.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition apply(CameraPosition position) {
        return new CameraPosition(mTarget == null ? position.target : mTarget,
                Float.isNaN(mZoom) ? position.zoom : mZoom);
    }
}
