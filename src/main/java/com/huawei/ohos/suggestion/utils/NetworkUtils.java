package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class for monitoring network status
 */
public class NetworkUtils {
    /**
     * The network is connected and normal
     */
    public static final int NETWORK_AVAILABLE = 1;

    /**
     * Requested resource not found
     */
    public static final int NETWORK_ERROR_404 = 404;

    /**
     * Server error
     */
    public static final int NETWORK_ERROR_500 = 500;

    /**
     * Blank page address
     */
    public static final String NETWORK_BLANK_PAGE = "about:blank";

    /**
     * Key of the network state
     */
    public static final String NETWORK_STATE = "network_state";

    /**
     * Network anomaly
     */
    public static final int NETWORK_ERROR = -1;

    private static final String TAG = "NetworkUtils";

    /**
     * The constructor of the class
     */
    private NetworkUtils() {
    }

    /**
     * Check if the network link is available
     *
     * @param context the context of the environment
     * @return network status
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null) {
            return false;
        }
        NetworkInfo networkInfo;
        boolean isNetworkAvailable = false;

        // The service may be null or of another type. The instanceof check treats both cases as
        // unavailable.
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = object instanceof ConnectivityManager
            ? (ConnectivityManager) object : null;
        if (connectivityManager != null) {
            // With no active network this is null and the result stays false.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isNetworkAvailable = networkInfo.isAvailable();
            }
        }

        LogUtil.info(TAG, "isNetworkAvailable isAvailable = " + isNetworkAvailable);
        return isNetworkAvailable;
    }
}
