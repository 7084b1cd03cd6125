/*
 * Keeps the device's latest location in a single process-wide instance. refreshLocation seeds
 * lastLocation with the most accurate last-known fix from the enabled providers, then registers
 * locationListener with the network and GPS providers, which overwrite lastLocation on each
 * update. getLocationText formats whatever is held at call time. The AtomicReference lets the
 * listener and readers on other threads swap and read the value without locking, and
 * isLocationEnabled is a separate check callers can make before refreshing.
 */
package com.alberio.sdwanvpn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * 位置汇报的最小更新间隔：1hour
     */
    private static final long minUpdateInterval = 60 * 60 * 1000;
    /**
     * 位置汇报的最小更新距离：1000m
     */
    private static final long shortInterval = 1000;

    /**
     * Null until a fix is known; refreshLocation also resets it to null when no enabled provider
     * has a last-known location.
     */
    private final AtomicReference<Location> lastLocation = new AtomicReference<Location>();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation.set(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationHelper() {
    }

    /**
     * 获取单例模式
     *
     * @return LocationHelper
     */
    public static LocationHelper getInstance() {
        return LocationHelper.SingletonHolder.INSTANCE;
    }

    private Location queryLastKnownLocation() {
        final LocationManager locationManager = (LocationManager) SDWanVPNApplication
                .getAppContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location bestLocation = null;
        List<String> providerList = locationManager.getProviders(true);
        for (String provider : providerList) {
            //noinspection MissingPermission
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // A lower getAccuracy value means a smaller error radius, so a 10 m GPS fix
                // replaces a 40 m network fix; the first non-null fix becomes the starting best.
                if (bestLocation == null
                        || (location.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }

    private void requestLocationUpdates() {
        final LocationManager locationManager = (LocationManager) SDWanVPNApplication
                .getAppContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Each provider gets its own try, so a failure on one, such as a device without it, is
        // logged and the other is still registered.
        try {
            // minUpdateInterval is 3,600,000 ms, the minimum time between updates, and
            // shortInterval is the minimum movement in meters before an update is delivered.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    minUpdateInterval, shortInterval,
                    locationListener);
        } catch (final Exception ex) {
            LogUtil.errorChunked(TAG, "this device not NETWORK_PROVIDER: " + ex.getMessage());
        }

        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    minUpdateInterval, shortInterval,
                    locationListener);
        } catch (final Exception ex) {
            LogUtil.errorChunked(TAG, "this device not GPS_PROVIDER: " + ex.getMessage());
        }
    }

    /**
     * 获取经度纬度
     *
     * @return 返回经纬度
     */
    public String getLocationText() {
        final Location currentLocation = lastLocation.get();
        if (currentLocation == null) {
            return "";
        }
        // Longitude comes first, for example 116.4,39.9; the result is an empty string when no fix
        // is held.
        return currentLocation.getLongitude()
                + "," + currentLocation.getLatitude();
    }

    /**
     * 刷新定位
     */
    @SuppressLint("MissingPermission")
    public void refreshLocation() {
        // Seeding first gives getLocationText an answer right away, before any listener update
        // arrives.
        lastLocation.set(queryLastKnownLocation());
        requestLocationUpdates();
    }

    /**
     * 判断定位服务是否开启
     *
     * @return 是否开启定位
     */
    public boolean isLocationEnabled() {
        final LocationManager locationManager = (LocationManager) SDWanVPNApplication
                .getAppContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        public static final LocationHelper INSTANCE = new LocationHelper();
    }
}
