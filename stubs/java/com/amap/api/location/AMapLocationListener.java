// A stand-in for AMap's location listener (com.amap.api.location), used with the stand-in AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
