/*
 * Reads two authentication share key entries from the AGConnect options by their path keys; each
 * call goes to the shared AGConnect instance and nothing is cached here.
 */
package com.huawei.ohos.suggestion.network;

import com.huawei.agconnect.AGConnectInstance;

/**
 * 提供网络请求密钥（索引）
 *
 */
public class SecretKeyUtil {

    /**
     * 获取鉴权共享密钥（索引）
     *
     * @return 密钥（索引）
     */
    public static String getAuthShareKey() {
        return AGConnectInstance.getInstance().getOptions().getString("/auth_share_key");
    }

    /**
     * 获取删除数据的鉴权共享密钥（索引）
     *
     * @return 密钥（索引）
     */
    public static String getDeleteDataAuthShareKey() {
        return AGConnectInstance.getInstance().getOptions().getString("/delete_data_auth_share_key");
    }
}
