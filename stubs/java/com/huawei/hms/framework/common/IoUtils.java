// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.common.IoUtils: closes streams quietly.
package com.huawei.hms.framework.common;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a stream that cannot be closed
        }
    }
}
