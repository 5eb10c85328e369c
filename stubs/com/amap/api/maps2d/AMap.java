// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap): the map of a stand-in MapView. It
// keeps its markers, camera and listeners and draws nothing. Moving the camera tells the camera
// listener at once (onCameraChange, then onCameraChangeFinish); the map counts as loaded as soon as
// a load listener is set; turning on the own location activates the location source. Taps have no
// stand-in: the click listeners are kept only.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final double TILE_SIZE = 256;

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    // AMap opens on Beijing
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    AMap(MapView view) {
        mView = view;
    }

    public void setMapType(int type) {
        // nothing is drawn
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
            mOnCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    /**
     * Jumps at once through moveCamera, while AMap animates the move and calls
     * onCameraChangeFinish only when the animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    /**
     * Returns every marker added and not removed, whether or not its position is in view, while
     * AMap returns only the markers inside the visible area of the map.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public void clear() {
        mMarkers.clear();
    }

    public void invalidate() {
        mView.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // nothing is drawn
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mLocationSource == null || enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (enabled) {
            mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // nothing is drawn
                }
            });
        } else {
            mLocationSource.deactivate();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** the point shown at pixel (x, y) of the view, in the Web Mercator projection of the camera */
    public LatLng fromScreenLocation(int x, int y) {
        double worldSize = TILE_SIZE * Math.pow(2, mCamera.zoom);
        double sinLat = Math.sin(Math.toRadians(mCamera.target.latitude));
        double centreX = (mCamera.target.longitude + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double px = centreX + x - mView.getWidth() / 2.0;
        double py = centreY + y - mView.getHeight() / 2.0;
        double longitude = px / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
