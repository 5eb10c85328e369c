// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.MarkerOptions): what a new marker
// gets. Anchor, period and dragging only matter for drawing and touch, which the stand-in map
// doesn't do, so they are accepted and not kept.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mZIndex;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
