/*
 * Returns the package names that HsmSecurityProxy reports as malicious and marked restricted.
 * getMaliciousAppInfos wraps the proxy call and turns any exception or null reply into an empty
 * list, so getMaliciousApps then returns an empty set.
 */
package com.huawei.ohos.suggestion.utils;

import android.hwsystemmanager.HsmSecurityProxy;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 恶意应用类
 *
 */
@Keep
public class MaliciousAppUtils {
    private static final String TAG = "MaliciousAppRepo";

    /**
     * Null entries are skipped, and repeated package names collapse into one element of the set.
     */
    public static Set<String> getMaliciousApps() {
        return getMaliciousAppInfos().stream()
            .filter(Objects::nonNull)
            .filter(maliciousAppInfo -> maliciousAppInfo.isRestricted)
            .map(maliciousAppInfo -> maliciousAppInfo.packageName)
            .collect(Collectors.toSet());
    }

    private static List<HsmSecurityProxy.MaliciousAppInfo> getMaliciousAppInfos() {
        List<HsmSecurityProxy.MaliciousAppInfo> maliciousAppInfos = null;
        try {
            maliciousAppInfos = HsmSecurityProxy.getMaliciousAppInfos(1);
        } catch (IllegalStateException ex) {
            LogUtil.error(TAG, "refreshMaliAppinfos IllegalStateException. " + ex.getMessage());
        } catch (Exception exception) {
            LogUtil.error(TAG, "refreshMaliAppinfos Exception:. " + exception.getMessage());
        }
        // An empty mutable list replaces a null result, so callers never receive null.
        return (maliciousAppInfos == null) ? new ArrayList<>() : maliciousAppInfos;
    }
}
