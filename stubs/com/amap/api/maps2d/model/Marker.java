// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker): a marker the map keeps. A
// marker pinned to a screen pixel (setPositionByPixels) lies wherever the camera puts that pixel.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {
    private final AMap mMap;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final float mZIndex;
    private Object mObject;
    private boolean mVisible = true;
    private int[] mPinnedPixel;

    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mZIndex = options.mZIndex;
    }

    public LatLng getPosition() {
        return mPinnedPixel == null ? mPosition : mMap.fromScreenLocation(mPinnedPixel[0], mPinnedPixel[1]);
    }

    public void setPositionByPixels(int x, int y) {
        mPinnedPixel = new int[] {x, y};
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        mMap.removeMarker(this);
    }
}
