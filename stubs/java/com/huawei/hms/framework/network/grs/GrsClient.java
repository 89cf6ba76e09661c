// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.network.grs.GrsClient: resolves a service's addresses from the app's route config asset.
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The asset named by GrsApp.setAppConfigName has the shape
 * {"services":[{"name":..,"routeBy":"ser_country"|"reg_country"|"issue_country",
 * "servings":[{"countryOrAreaGroup":"CN"|..|"default","addresses":{"ROOT":"https://.."}}]}]}.
 * A service's addresses come from the serving whose countryOrAreaGroup is the routing country
 * (ignoring case), else from its "default" serving.
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    private static final String DEFAULT_GROUP = "default";

    private final Context context;

    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    /**
     * Address names to URLs of the service; empty when the config or the service is missing.
     */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        Map<String, String> urls = new HashMap<>();
        // The vendor client also resolves routes through the network route service and caches
        // them. This stub reads only the bundled asset, so a service missing from that asset gives
        // an empty map.
        String configName = GrsApp.getInstance().getAppConfigName();
        if (context == null || configName == null || serviceName == null) {
            return urls;
        }
        try {
            JSONArray services = new JSONObject(readAsset(configName)).optJSONArray("services");
            for (int i = 0; services != null && i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                if (serviceName.equals(service.optString("name"))) {
                    JSONObject addresses = findAddresses(service);
                    Iterator<String> keys = addresses == null ? null : addresses.keys();
                    while (keys != null && keys.hasNext()) {
                        String key = keys.next();
                        urls.put(key, addresses.getString(key));
                    }
                    break;
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "route config unreadable: " + e.getMessage());
        }
        return urls;
    }

    private JSONObject findAddresses(JSONObject service) throws JSONException {
        String country = baseInfo == null ? null : baseInfo.getCountry(service.optString("routeBy"));
        JSONArray servings = service.optJSONArray("servings");
        JSONObject fallback = null;
        for (int i = 0; servings != null && i < servings.length(); i++) {
            JSONObject serving = servings.getJSONObject(i);
            String group = serving.optString("countryOrAreaGroup");
            if (country != null && group.equalsIgnoreCase(country)) {
                return serving.optJSONObject("addresses");
            }
            if (DEFAULT_GROUP.equalsIgnoreCase(group)) {
                fallback = serving.optJSONObject("addresses");
            }
        }
        return fallback;
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name);
                ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
