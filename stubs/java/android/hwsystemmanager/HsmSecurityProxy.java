// Stand-in for the vendor system API android.hwsystemmanager.HsmSecurityProxy: a plain device has no security manager, so no app is flagged.
package android.hwsystemmanager;

import java.util.ArrayList;
import java.util.List;

public class HsmSecurityProxy {
    private HsmSecurityProxy() {
    }

    public static List<MaliciousAppInfo> getMaliciousAppInfos(int type) {
        return new ArrayList<>();
    }

    public static class MaliciousAppInfo {
        public String packageName;
        public boolean isRestricted;
    }
}
