// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.MyLocationStyle): how the own
// location is drawn; the stand-in map draws nothing, so the style is accepted and not kept.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
