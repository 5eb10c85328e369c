/*
 * Computes approximate distances between latitude/longitude points and formats them as text.
 * getDistance is the numeric core in metres, and the string methods turn its result into
 * kilometres. calDistance and getDistanceAndTime measure against the current position held in
 * CosApp.latitude and CosApp.longtitude, and treat a (0, 0) pair as unknown rather than as a real
 * point.
 */
package com.nd.cosbox.utils;

import com.amap.api.maps2d.model.LatLng;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.text.DecimalFormat;
import java.util.List;

public class MapUtils {

	private static double EARTH_RADIUS = 6378.137; // 地球半径，单位：千米

	private static double	rad(double d)
	{
		return d * Math.PI / 180.0;
	}

	/**
	 * 返回二者距离（单位：米）
	 */
	public static	double getDistance(LatLng latLngStart, LatLng latLngEnd)
	{
		
		double dStartLatitude = latLngStart.latitude;
		double dStartLongitude = latLngStart.longitude;
		
		double dEndLatitude = latLngEnd.latitude;
		double dEndLongitude = latLngEnd.longitude;
		
		double radLat1 = rad(dStartLatitude);
		double radLat2 = rad(dEndLatitude);
		// Uses a flat (equirectangular) approximation: the latitude difference and the longitude
		// difference, scaled by the cosine of the mean latitude, are combined by Pythagoras.
		// Example: two points 0.01° of latitude apart on one meridian give a = 1.745e-4 rad, times
		// 6378.137 km, about 1113 m.
		double a = radLat1 - radLat2;
		double b = (rad(dStartLongitude) - rad(dEndLongitude)) * Math.cos((radLat1 + radLat2) / 2);

		double s = Math.sqrt(a * a + b * b);

		s = s * EARTH_RADIUS;
		s = s * 1000; // 单位：米

		return s;
	}
	
	/**
	 * 返回二者距离的文字（单位：公里，超过100公里时返回提示文字）
	 */
	public static	String getDistanceString(LatLng latLngStart, LatLng latLngEnd)
	{
		DecimalFormat df = new DecimalFormat("#.##");
		double dDistance = getDistance(latLngStart, latLngEnd);
		String strDistence = "";
		// Below 100000 m the value is shown in kilometres with at most two decimals, so 1113.2 m
		// becomes "1.11KM". From 100000 m upward the beyond_100km resource string is returned
		// instead.
		if (dDistance < 100000) {
			dDistance = dDistance / 1000;
			strDistence = df.format(dDistance) + "KM";
		} else {
			strDistence = CosApp.mCtx.getString(R.string.beyond_100km);
		}
		return strDistence;
	}
	
	/**
	 * 返回二者距离（单位：公里）
	 */
	public static	String getPointDistance(LatLng latLngStart, LatLng latLngEnd)
	{
		DecimalFormat df = new DecimalFormat("#.##");
		double dDistance = getDistance(latLngStart, latLngEnd) / 1000;
		return df.format(dDistance) + "km";
	}
	
	/**
	 * 計算距离
	 */
	public static String calDistance(double latEnd, double lonEnd) {
		String curDistance = "";

		
		double lat = CosApp.latitude;
		double lon = CosApp.longtitude;
		// A current position of (0, 0) means no position is known yet, so an empty string is
		// returned, as it is for a (0, 0) target.
		if (lat == 0 && lon == 0)
		{
			return curDistance;
		}
		
		if (latEnd == 0 && lonEnd == 0) {
			return curDistance;
		}

		LatLng latLngStart = new LatLng(latEnd, lonEnd);
		LatLng latLngEnd = new LatLng(lat, lon);

		curDistance = MapUtils.getPointDistance(latLngStart, latLngEnd);

		return curDistance;
	}
	
	public static String calDistance(double lat, double lon, List<Double> doubleList ) {
		
		String curDistance = "";
		
		if (lat == 0 && lon == 0)
		{
			return curDistance;
		}

		// The list must hold exactly two values, latitude at index 0 and longitude at index 1; any
		// other size yields an empty string.
		if (doubleList == null || doubleList.size() != 2)
		{
			return curDistance;
		}
		
		double latEnd = doubleList.get(0);
		double lonEnd = doubleList.get(1);
		
		if (latEnd == 0 && lonEnd == 0) {
			return curDistance;
		}

		LatLng latLngStart = new LatLng(latEnd, lonEnd);
		LatLng latLngEnd = new LatLng(lat, lon);

		curDistance = MapUtils.getPointDistance(latLngStart, latLngEnd);

		return curDistance;
			
	}

	/**
	 * 计算距离和时间
	 */
	public static String getDistanceAndTime(String[] location, long time,
			boolean isFirstTime) {
		String distance = "";
		String curTime = "";
		if (location == null || location.length < 2
				|| StringUtils.isNullEmpty(location[0])
				|| StringUtils.isNullEmpty(location[1])) {
			distance = CosApp.mCtx.getString(R.string.beyond_100km);
		} else {
			double lat = MapUtils.toDouble(location[0]);
			double longt = MapUtils.toDouble(location[1]);
			distance = "";
			if (lat == 0 || longt == 0) {
				distance = CosApp.mCtx.getString(R.string.beyond_100km);
			} else {
				LatLng latLngStart = new LatLng(lat, longt);
				LatLng latLngEnd = new LatLng(CosApp.latitude,CosApp.longtitude);
				distance = MapUtils.getDistanceString(latLngStart, latLngEnd);
			}
		}

		if (time != 0) {
			curTime = TimeUtil.format2HumanTime(time);
		}

		String endString = "";

		// isFirstTime puts the time before the distance. The slash stays even when one side is
		// empty, so time 0 with distance "1.11KM" gives "1.11KM/".
		if (!StringUtils.isEmpty(distance) || !StringUtils.isEmpty(curTime)) {
			if (isFirstTime) {
				endString = curTime + "/" + distance;
			} else {
				endString = distance + "/" + curTime;
			}
		}

		return endString;
	}
	
	public static	double	toDouble(String data)
	{
		double result = 0;
		
		// Any parse failure, including null input, leaves the result at 0.
		try {
			result = Double.parseDouble(data);
		} catch (Exception e) {
		}
		
		return result;
	}
	
}
