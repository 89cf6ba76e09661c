// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.common.IoUtils: closes streams quietly (commons-io).
package com.huawei.hms.framework.common;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;

public class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
