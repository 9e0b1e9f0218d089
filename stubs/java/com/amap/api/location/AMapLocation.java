// A stand-in for AMap's location result: an android.location.Location with an error code and the
// address parts the app reads (taken from an android.location.Address when the client found one).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private Address address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location l) {
        super(l);
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    void setAddressOf(Address a) {
        address = a;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a GPS fix, 6 for another provider's. */
    public int getLocationType() {
        return "gps".equals(getProvider()) ? 1 : 6;
    }

    public String getAddress() {
        if (address == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            b.append(address.getAddressLine(i));
        }
        return b.length() > 0 ? b.toString() : getProvince() + getCity() + getDistrict() + getStreet() + getStreetNum();
    }

    public String getCountry() {
        return address == null || address.getCountryName() == null ? "" : address.getCountryName();
    }

    public String getProvince() {
        return address == null || address.getAdminArea() == null ? "" : address.getAdminArea();
    }

    public String getCity() {
        return address == null || address.getLocality() == null ? "" : address.getLocality();
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return address == null || address.getPostalCode() == null ? "" : address.getPostalCode();
    }

    public String getDistrict() {
        return address == null || address.getSubLocality() == null ? "" : address.getSubLocality();
    }

    public String getStreet() {
        return address == null || address.getThoroughfare() == null ? "" : address.getThoroughfare();
    }

    public String getStreetNum() {
        return address == null || address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare();
    }
}
