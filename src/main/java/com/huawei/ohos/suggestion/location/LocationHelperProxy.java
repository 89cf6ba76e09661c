/*
 * Looks up a street address for the device from the network location provider, through a singleton
 * created lazily by the Holder idiom. getLocation checks the manager, the fine-location permission
 * and the provider, then reads the cached last fix, reverse-geocodes it with Geocoder and maps the
 * first Address into a LocationBean. Each call also starts a single fresh update on the shared
 * handler-thread looper, so later calls can see a newer cached fix. That listener is removed on
 * the first update, when the network provider is disabled, or one minute later.
 */
package com.huawei.ohos.suggestion.location;

import static android.location.LocationManager.NETWORK_PROVIDER;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.entity.LocationBean;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PermissionUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * 定位工具类
 */
@Keep
public class LocationHelperProxy implements LocationListener {
    private static final String TAG = "LocationHelperProxy";
    private static final int MAX_RESULT = 1;
    /**
     * Fixes older than this (90 minutes) are rejected: a fix taken 91 minutes ago yields an empty
     * result.
     */
    private static final long MIN_TIME = TimeUnit.MINUTES.toMillis(90);
    /**
     * How long the single update request may stay registered before delayRemoveUpdate removes it.
     */
    private static final long LOCATION_LISTEN_TIME = TimeUnit.MINUTES.toMillis(1);
    private final LocationManager mLocationManager;

    private LocationHelperProxy() {
        // getSystemService can return null, so the methods that touch this field check it or run
        // only after such a check.
        mLocationManager = ContextUtil.getGlobalContext().getSystemService(LocationManager.class);
    }

    /**
     * 获取单例对象
     *
     * @return LocationHelperProxy
     */
    public static LocationHelperProxy getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final LocationHelperProxy INSTANCE = new LocationHelperProxy();

        private Holder() {
        }
    }

    /**
     * 获取地址详情
     *
     * @return 地址详情
     */
    @SuppressLint("MissingPermission")
    public Optional<LocationBean> getLocation() {
        if (mLocationManager == null) {
            LogUtil.error(TAG, "getLocation locationManger is null");
            return Optional.empty();
        }

        if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.warn(TAG, "getLocation no permission");
            return Optional.empty();
        }

        if (!isNetworkProvideAvailable()) {
            LogUtil.warn(TAG, "getLocation network provider unavailable");
            return Optional.empty();
        }

        // The cached fix is what this call returns. The update requested next only refreshes the
        // cache for later calls, and it is requested even when the cached fix is missing or stale.
        Location location = mLocationManager.getLastKnownLocation(NETWORK_PROVIDER);
        mLocationManager.requestSingleUpdate(NETWORK_PROVIDER, this, AppExecutors.getHandlerThreadLooper());
        LogUtil.info(TAG, "getLocation");
        // Schedules removal after LOCATION_LISTEN_TIME, so the listener is dropped after one
        // minute when no fix arrives.
        delayRemoveUpdate();
        if (location != null && (System.currentTimeMillis() - location.getTime()) > MIN_TIME) {
            // 定位信息超过90分钟为失效数据
            LogUtil.warn(TAG, "getLocation invalid location");
            return Optional.empty();
        }
        return location == null ? Optional.empty() : getLocationAddress(location);
    }

    private boolean isNetworkProvideAvailable() {
        List<String> providers = mLocationManager.getAllProviders();
        // The network provider must be listed by the manager; a null or empty list counts as
        // unavailable.
        return providers != null && !providers.isEmpty() && providers.contains(NETWORK_PROVIDER);
    }

    private Optional<LocationBean> getLocationAddress(Location location) {
        // Addresses are requested in Chinese, and only the first of at most MAX_RESULT (1) results
        // is used; the lookup runs on the calling thread.
        Geocoder geocoder = new Geocoder(ContextUtil.getGlobalContext(), Locale.CHINESE);
        LocationBean locationBean = null;
        try {
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),
                    MAX_RESULT);
            if (addressList == null || addressList.isEmpty()) {
                LogUtil.warn(TAG, "addressList is invalid");
                return Optional.empty();
            }
            Address address = addressList.get(0);
            if (address == null) {
                LogUtil.warn(TAG, "address is invalid");
                return Optional.empty();
            }
            locationBean = tranToLocationBean(address);
        } catch (IOException e) {
            LogUtil.error(TAG, "getLocationAddress error");
        }
        return Optional.ofNullable(locationBean);
    }

    private LocationBean tranToLocationBean(Address address) {
        LocationBean result = new LocationBean();
        result.setAdministrative(address.getAdminArea());
        result.setCountryName(address.getCountryName());
        // The coordinates come from the geocoded Address, not from the original Location fix.
        result.setLatitude(address.getLatitude());
        result.setLongitude(address.getLongitude());
        result.setPlaceName(address.getFeatureName());
        result.setLocality(address.getLocality());
        result.setSubLocality(address.getSubLocality());
        return result;
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only the network provider matters here; disabling it ends listening early.
        if (NETWORK_PROVIDER.equals(provider)) {
            stopLocationListening();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.debug(TAG, "onLocationChanged location");
        // One fix is enough to refresh the cache, so listening stops here; the delayed removal
        // still runs later.
        stopLocationListening();
    }

    private void delayRemoveUpdate() {
        AppExecutors.postHandlerThread(this::stopLocationListening, LOCATION_LISTEN_TIME);
    }

    private void stopLocationListening() {
        // Without the permission, removeUpdates is skipped entirely and the listener stays
        // registered.
        if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.warn(TAG, "stopLocationListening no permission");
            return;
        }
        if (mLocationManager != null) {
            LogUtil.warn(TAG, "removeUpdates");
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
