// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.CameraPosition): where the map looks.
package com.amap.api.maps2d.model;

/**
 * Keeps only target and zoom; AMap's CameraPosition also has tilt and bearing.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
