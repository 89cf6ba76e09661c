package com.huawei.ohos.suggestion.network.cetificate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Cipher suites a socket may keep enabled: forward-secret key exchange with AEAD ciphers only.
 */
public final class HuaweiCipherConstant {
    /**
     * Standard suite names as the platform TLS provider reports them. The TLS 1.3 suites are
     * listed so that filtering never drops them.
     */
    public static final List<String> CIPHER_SUITE_LIST = Collections.unmodifiableList(Arrays.asList(
            "TLS_AES_128_GCM_SHA256",
            "TLS_AES_256_GCM_SHA384",
            "TLS_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384"));

    private HuaweiCipherConstant() {
    }
}
