// Stand-in for the vendor security library com.huawei.secure.android.common.util.IOUtil: closes readers and writers quietly (commons-io).
package com.huawei.secure.android.common.util;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;

public class IOUtil {
    private IOUtil() {
    }

    public static void closeSecure(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }
}
