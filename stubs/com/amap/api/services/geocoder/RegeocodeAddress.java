// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address of
// a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    public RegeocodeAddress(String province, String city, String district) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
