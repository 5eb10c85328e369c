// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.UiSettings): the map's own controls; the
// stand-in map shows none, so the settings are accepted and not kept.
package com.amap.api.maps2d;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
