/*
 * Holds a named place with longitude and latitude and can be passed between Android components as
 * a Parcelable. The no-arg constructor plus setters build it in code, and CREATOR rebuilds it from
 * a Parcel. The two doubles must be written and read in the same order: swapping them on one side
 * would silently exchange longitude and latitude, because both are plain doubles.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
  地点：名称和经纬度
 */
public class LocationModel implements Parcelable {
    private String name;
    private double longitude;
    private double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public LocationModel() {
    }

    /**
     * name, longitude, latitude is the required order and must match writeToParcel.
     */
    protected LocationModel(Parcel in) {
        name = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Longitude is written before latitude, matching the reads in the Parcel constructor.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
