/*
 * Returns the device's network location as an address. It checks fine-location permission and the
 * network provider, then takes that provider's last known fix. Fixes older than ninety minutes are
 * rejected, and the rest are reverse-geocoded into a LocationBean. Each call also requests a
 * single fresh network update, delivered on a dedicated handler thread to a listener that only
 * logs it. The singleton is created lazily through the Holder class, which also makes sure that
 * thread is started once. Each failure path returns an empty Optional rather than throwing.
 */
package com.huawei.ohos.suggestion.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.huawei.ohos.suggestion.xiaoyirecommender.entity.LocationBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * 定位工具类
 *
 */
@Keep
public class LocationUtils {
    public static final String TAG = "LocationUtils";

    /**
     * Only the first geocoder match is requested and used.
     */
    public static final int MAX_RESULT = 1;

    // 最近一次定位超过90分钟则认为定位不可用
    public static final long MIN_TIME = TimeUnit.MINUTES.toMillis(90);

    /**
     * The private constructor starts this thread, and its Looper receives the single-update
     * callbacks.
     */
    public static final HandlerThread HANDLER_THREAD = new HandlerThread(TAG);

    /**
     * Each getLocation call assigns this before isNetworkProvideAvailable and startLocate read it,
     * so they depend on that order.
     */
    public LocationManager mLocationManager;

    /**
     * The fresh fix requested by startLocate arrives here and is only logged, never returned.
     */
    public LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.debug(TAG, "onLocationChanged location");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // do nothing
        }

        @Override
        public void onProviderEnabled(String provider) {
            // do nothing
        }

        @Override
        public void onProviderDisabled(String provider) {
            // do nothing
        }
    };

    /**
     * Starting a Thread twice throws, so this constructor must run only once. The Holder class
     * ensures a single instance.
     */
    private LocationUtils() {
        HANDLER_THREAD.start();
    }

    /**
     * 获取实例
     *
     * @return LocationUtils 实例
     */
    public static LocationUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取地址信息
     */
    public Optional<LocationBean> getLocation() {
        Context globalContext = ContextUtil.getGlobalContext();
        if (ContextCompat.checkSelfPermission(globalContext, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.warn(TAG, "no permission");
            return Optional.empty();
        }
        Object systemService = globalContext.getSystemService(Context.LOCATION_SERVICE);
        if (!(systemService instanceof LocationManager)) {
            return Optional.empty();
        }

        mLocationManager = (LocationManager) systemService;
        if (!isNetworkProvideAvailable()) {
            LogUtil.warn(TAG, "network provider unavailable");
            return Optional.empty();
        }

        // The cached fix is read before the new update is requested, so this call never uses the
        // fix it triggers.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        startLocate(globalContext);

        // Example: a fix taken 100 minutes ago is 6,000,000 ms old, which exceeds the 5,400,000 ms
        // limit, so the result is empty. A missing fix skips this check and also yields empty.
        if (location != null && System.currentTimeMillis() - location.getTime() > MIN_TIME) {
            LogUtil.warn(TAG, "invalid location");
            return Optional.empty();
        }

        Optional<LocationBean> result = location == null ? Optional.empty() : getLocationAddress(location);

        return result;
    }

    private boolean isNetworkProvideAvailable() {
        List<String> providers = mLocationManager.getAllProviders();
        return providers != null && !providers.isEmpty() && providers.contains(LocationManager.NETWORK_PROVIDER);
    }

    private Optional<LocationBean> getLocationAddress(Location location) {
        // Locale.CHINESE makes the returned address names come back in Chinese.
        Geocoder geocoder = new Geocoder(ContextUtil.getGlobalContext(), Locale.CHINESE);
        LocationBean localtion = null;
        try {
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
                location.getLongitude(), MAX_RESULT);
            if (addressList == null || addressList.isEmpty()) {
                LogUtil.warn(TAG, "addressList is invalid");
                return Optional.empty();
            }

            Address address = addressList.get(0);
            if (address == null) {
                LogUtil.warn(TAG, "address is invalid");
                return Optional.empty();
            }

            // If the geocoder throws IOException, this stays null and the method returns empty.
            localtion = tranToLocationBean(address);
        } catch (IOException e) {
            LogUtil.error(TAG, "getLocationAddress error");
        }

        return Optional.ofNullable(localtion);
    }

    /**
     * Copies admin area, country, coordinates, feature name, locality and sub-locality. The
     * coordinates come from the geocoded address, not from the raw fix.
     */
    private LocationBean tranToLocationBean(Address address) {
        LocationBean location = new LocationBean();
        location.setAdministrative(address.getAdminArea());
        location.setCountryName(address.getCountryName());
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        location.setPlaceName(address.getFeatureName());
        location.setLocality(address.getLocality());
        location.setSubLocality(address.getSubLocality());

        return location;
    }

    /**
     * 启动定位
     *
     * @param context Context
     */
    private void startLocate(Context context) {
        // Permission is checked again here because requestSingleUpdate requires it, independent of
        // the check in getLocation.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.info(TAG, "starLocate error no permission");
            return;
        }
        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mListener,
            HANDLER_THREAD.getLooper());
    }

    public static class Holder {
        public static final LocationUtils INSTANCE = new LocationUtils();
    }
}
