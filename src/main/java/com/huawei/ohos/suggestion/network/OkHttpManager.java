/*
 * Supplies one shared OkHttp client for the app's network calls. The singleton is created through
 * a holder class on the first getInstance call, and its constructor builds the client once;
 * getOkHttpClient rebuilds it only if the field is null. Building wraps the platform default trust
 * manager in a TLSv1.2 context and passes that context to the custom socket factory, which narrows
 * cipher suites. If setup fails, it falls back to a client with OkHttp defaults.
 */
package com.huawei.ohos.suggestion.network;

import com.huawei.ohos.suggestion.network.cetificate.HuaweiOpenSslSocketFactory;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Okhttp manager, keep single instance
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";

    /**
     * Connect timeout in milliseconds, that is 6 seconds; read and write timeouts are not set
     * here.
     */
    private static final int TIME_OUT = 6000;

    private static final String PROTOCOL_NAME = "TLSv1.2";

    private static final int TRUST_MANAGERS_LENGTH = 1;

    private OkHttpClient mOkHttpClient;

    private OkHttpManager() {
        mOkHttpClient = createOkHttpClient();
    }

    public static OkHttpManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Get the restful client
     *
     * @return OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = createOkHttpClient();
        }
        return mOkHttpClient;
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient okHttpClient = null;
        try {
            // Initialising with a null KeyStore makes the factory use the system's default trusted
            // certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the matching X509TrustManager, so exactly
            // one such manager is required; otherwise a default client is returned early.
            if (trustManagers.length != TRUST_MANAGERS_LENGTH || !(trustManagers[0] instanceof X509TrustManager)) {
                LogUtil.error(TAG, "Unexpected default trust managers:" + Arrays.toString(trustManagers));
                return new OkHttpClient.Builder().build();
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance(PROTOCOL_NAME);
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            HuaweiOpenSslSocketFactory sslSocketFactory = new HuaweiOpenSslSocketFactory(sslContext);
            // Retrying is turned off, so a failed connection is reported to the caller instead of
            // being attempted again.
            okHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            LogUtil.error(TAG, "KeyStoreException");
        } catch (KeyManagementException e) {
            LogUtil.error(TAG, "KeyManagementException");
        }
        // Reached when one of the caught exceptions fired; the fallback client has neither the
        // custom socket factory nor the timeout.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        return okHttpClient;
    }

    /**
     * Single instance holder
     */
    public static class SingleHolder {
        /**
         * Initialised by the JVM when SingleHolder is first touched, so creation is lazy and
         * happens once without explicit locking.
         */
        private static final OkHttpManager INSTANCE = new OkHttpManager();
        private SingleHolder() {}
    }
}
