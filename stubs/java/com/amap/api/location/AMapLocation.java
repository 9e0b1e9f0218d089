// A stand-in for AMap's location result: an android.location.Location with an error code and the
// address parts the app reads (taken from an android.location.Address when the client found one).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String errorInfo = "success";
    /** Empty until the client finds an address: every part then reads "". */
    private Address address = new Address(Locale.getDefault());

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
        StringBuilder b = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            b.append(address.getAddressLine(i));
        }
        return b.length() > 0 ? b.toString() : getProvince() + getCity() + getDistrict() + getStreet() + getStreetNum();
    }

    public String getCountry() {
        return orEmpty(address.getCountryName());
    }

    public String getProvince() {
        return orEmpty(address.getAdminArea());
    }

    public String getCity() {
        return orEmpty(address.getLocality());
    }

    /**
     * Always empty here, unlike AMap's location, which gives the city code.
     */
    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return orEmpty(address.getPostalCode());
    }

    public String getDistrict() {
        return orEmpty(address.getSubLocality());
    }

    public String getStreet() {
        return orEmpty(address.getThoroughfare());
    }

    public String getStreetNum() {
        return orEmpty(address.getSubThoroughfare());
    }

    private static String orEmpty(String part) {
        return part == null ? "" : part;
    }
}
