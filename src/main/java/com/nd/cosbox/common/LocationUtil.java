/*
 * Runs a single AMap location fix and reports whether GPS is switched on. startLocationAndListener
 * builds a GPS-first, high-accuracy option, starts the given client and registers a listener. On
 * the first result, the listener stops the client and passes the result to the caller's
 * AfterLocation.
 */
package com.nd.cosbox.common;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil {

    /**
     * Static and shared by every caller. Each start replaces it, and the first location result
     * resets it to null.
     */
    public static AMapLocationClientOption locationOption = null;

    public static void startLocationAndListener(final AfterLocation listener, final AMapLocationClient locationClient) {
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //优先使用GPS定位
        locationOption.setGpsFirst(true);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.startLocation();
        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locationOption = null;
                //定位完成之后移除定位请求
                locationClient.stopLocation();

                // A null listener is allowed; the client is still stopped, and the result is
                // simply dropped.
                if(listener!=null) {
                    listener.onAfter(aMapLocation);
                }
            }
        });
    }

    /**
     * gps是否打开
     */
    public static boolean isOPen(final Context context) {
        // The return value depends only on the GPS provider; the network provider check below does
        // not affect it.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置，结果不参与返回值
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps;
    }

    public interface AfterLocation{
        void onAfter(AMapLocation location);
    }
}
