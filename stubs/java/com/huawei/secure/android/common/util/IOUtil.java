// Stand-in for the vendor security library com.huawei.secure.android.common.util.IOUtil: closes readers and writers quietly.
package com.huawei.secure.android.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    private IOUtil() {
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
