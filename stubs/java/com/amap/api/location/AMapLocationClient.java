// A stand-in for AMap's location client (a device and cloud service): it reads Android's
// LocationManager instead. startLocation() hands the newest last-known fix of the enabled
// providers to the listener, then each update; with no enabled provider, or no permission, the
// listener gets an AMapLocation with error code 12, as it does when no fix came within 30 s. The address comes from android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean located;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started && !located) {
                fail("定位超时");
            }
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        Location last = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String p : providers) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
                // Updates are asked for every 1000 ms with no minimum distance, whatever the
                // option holds; AMap takes the update interval from its option.
                manager.requestLocationUpdates(p, 1000L, 0f, updates, Looper.getMainLooper());
            }
            if (providers.isEmpty()) {
                fail("定位服务未开启");
                return;
            }
        } catch (SecurityException e) {
            fail("缺少定位权限");
            return;
        }
        handler.postDelayed(timeout, 30000L);
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(timeout);
        manager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (!started || listener == null) {
            return;
        }
        located = true;
        AMapLocation a = new AMapLocation(location);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                a.setAddressOf(found.get(0));
            }
        } catch (Exception ignored) {
            // no address: the fix alone is delivered
        }
        AMapLocationListener l = listener;
        if (option.once) {
            stopLocation();
        }
        l.onLocationChanged(a);
    }

    private void fail(final String why) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AMapLocation a = new AMapLocation("");
                    a.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, why);
                    listener.onLocationChanged(a);
                }
            }
        });
    }
}
