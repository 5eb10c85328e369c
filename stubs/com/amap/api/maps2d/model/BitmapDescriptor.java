// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): a marker image,
// kept as what it was made from (a drawable resource id or a View); the stand-in map draws none.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    public final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
