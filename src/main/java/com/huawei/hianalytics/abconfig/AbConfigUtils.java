/*
 * Shared helpers for the A/B config feature: starting a request, reporting its outcome and
 * handling JSON. requestAbConfig builds a trace id and runs AbConfigRequest as a background task,
 * with success, failure and cancel listeners that end in notifyFailure or reportRequestEvent.
 * openConnection prepares the HTTPS POST that the request uses. parseResponse and parseConfigItems
 * turn the reply into AbConfigResponse objects for the success listener and AbConfigStore. The
 * remaining methods build or merge JSONObjects and mask IP-like text.
 */
package com.huawei.hianalytics.abconfig;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.secure.android.common.ssl.SSFCompatiableSystemCA;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbConfigUtils {
    /**
     * Connect and read timeouts are in milliseconds, 15 seconds each.
     */
    private static final int CONN_TIME_OUT = 15000;
    private static final int READ_TIME_OUT = 15000;

    /**
     * The callback is optional; the event is reported whether or not a callback is set.
     */
    public static void notifyFailure(HAAbConfigOptions options, int resultCode, String traceId, String msg) {
        RemoteCallBack callBack = options.remoteCallBack;
        if (callBack != null) {
            callBack.onGetRemoteConfigFailed(resultCode, msg);
        }
        reportRequestEvent(options, resultCode, traceId, msg);
    }

    public static void reportRequestEvent(HAAbConfigOptions options, int resultCode, String traceId, String msg) {
        // Nothing is reported when no analytics instance exists or when the options turn reporting
        // off.
        HiAnalyticsInstance instance = AnalyticsInstanceManager.getInstance().getAnalyticsInstance();
        if (instance == null) {
            return;
        }
        if (!options.reportEnabled) {
            return;
        }
        // LinkedHashMap keeps the fields in insertion order: code, xTraceId, msg, eventId.
        LinkedHashMap<String, String> response = new LinkedHashMap<String, String>();
        response.put("code", String.valueOf(resultCode));
        response.put("xTraceId", traceId);
        response.put("msg", msg);
        response.put("eventId", "$requestABTest");
        instance.onEvent(options.reportType, "$requestABTest", response);
    }

    // Replaces every third character of each IP-like match with '*'.
    public static String maskIpAddresses(String msg, Pattern ipAddressPattern) {
        String maskedMsg = msg;
        Matcher matcher = ipAddressPattern.matcher(msg);
        // Each pass handles only the first match. msg.replace changes every occurrence of that
        // exact text, and the recursive call handles the rest.
        if (matcher.find()) {
            String ipAddress = matcher.group();
            StringBuilder maskBuilder = new StringBuilder();
            for (int i = 0; i < ipAddress.length(); i++) {
                // Indices 0, 3, 6 and so on are masked, so a seven-character match abcdefg becomes
                // *bc*ef*.
                if (i % 3 == 0) {
                    maskBuilder.append("*");
                } else {
                    maskBuilder.append(ipAddress.charAt(i));
                }
            }
            String maskedIp = maskBuilder.toString();
            maskedMsg = msg.replace(ipAddress, maskedIp);
            // Later passes reuse the caller's pattern. Recursion ends only when no match is left.
            maskedMsg = maskIpAddresses(maskedMsg, ipAddressPattern);
        }
        return maskedMsg;
    }

    /**
     * Produces {"ab_info":{"arr_strategy_id":[...],"arr_bucket_id":[...]}} with one entry per
     * item, in map order. For example, layerId L1 with bucketId 5 gives the bucket entry L1_5.
     */
    public static JSONObject buildAbJson(LinkedHashMap<String, ExpConfigItem> config) {
        if (config == null) {
            return new JSONObject();
        }
        JSONObject abUserInfo = new JSONObject();
        JSONObject abInfo = new JSONObject();
        JSONArray arrStrategy = new JSONArray();
        JSONArray arrBucket = new JSONArray();
        try {
            for (Map.Entry<String, ExpConfigItem> entry : config.entrySet()) {
                // Entries with an empty key are skipped in both arrays, so the two arrays stay
                // index-aligned.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    arrStrategy.put(entry.getValue().strategyId);
                    arrBucket.put(entry.getValue().layerId + "_" + entry.getValue().bucketId);
                }
            }
            abInfo.put("arr_strategy_id", arrStrategy);
            abInfo.put("arr_bucket_id", arrBucket);
            abUserInfo.put("ab_info", abInfo);
        } catch (ConcurrentModificationException e) {
            HiLog.w("JsonUtils", "JsonUtils getABJsonFromMap with concurrentModificationException");
        } catch (JSONException e) {
            HiLog.w("JsonUtils", "JsonUtils getABJsonFromMap with jsonException");
        } catch (Exception e) {
            HiLog.w("JsonUtils", "JsonUtils getABJsonFromMap with exception");
        }
        return abUserInfo;
    }


    public static void requestAbConfig(Context context, HAAbConfigOptions options) {
        // Each call creates a new single-thread executor. The shutdown below still lets the
        // submitted task finish, after which the thread ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        StringBuilder traceIdBuilder = new StringBuilder(32);
        // Masking with 8191 keeps the sequence in 0..8191, so 1000 + sequence always has four
        // digits (1000..9191). For example, counter 8193 gives 1, which is appended as 1001 after
        // the prefix and the current time.
        int sequence = TraceIdHelper.counter.incrementAndGet() & 8191;
        traceIdBuilder.append(TraceIdHelper.prefix).append(System.currentTimeMillis()).append(1000 + sequence);
        String traceId = traceIdBuilder.toString();
        // The success listener runs on the thread that completes the task
        // (TaskExecutors.immediate); the failure and cancel listeners are added without an
        // executor.
        Tasks.callInBackground(executorService, new AbConfigRequest(context, options, traceId))
                .addOnSuccessListener(TaskExecutors.immediate(), new AbConfigSuccessListener(traceId, options))
                .addOnFailureListener(new AbConfigFailureListener(traceId, options))
                .addOnCanceledListener(new AbConfigCancelListener(traceId, options));
        executorService.shutdown();
    }


    /**
     * A null map gives an empty object, and entries with empty keys are skipped. An exception
     * midway returns the entries copied so far.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        if (map == null) {
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (ConcurrentModificationException e) {
            HiLog.w("JsonUtils", "JsonUtils getJsonFromMap with concurrentModificationException");
        } catch (JSONException e) {
            HiLog.w("JsonUtils", "JsonUtils getJsonFromMap with jsonException");
        } catch (Exception e) {
            HiLog.w("JsonUtils", "JsonUtils getJsonFromMap with exception");
        }
        return result;
    }


    /**
     * Copies every key of sourceObj into finalObj, overwriting existing values. If an exception
     * stops the loop, keys copied before it stay in finalObj.
     */
    public static void mergeJson(JSONObject sourceObj, JSONObject finalObj) {
        try {
            Iterator<String> keys = sourceObj.keys();
            String key;
            Object object;
            while (keys.hasNext()) {
                key = keys.next();
                object = sourceObj.get(key);
                finalObj.put(key, object);
            }
        } catch (Exception e) {
            HiLog.w("JsonUtils", "JsonUtils fail to merge two JSONObject");
        }
    }

    /**
     * Returns null for a null object, a missing key, or any other failure of getString.
     */
    public static String getJsonString(JSONObject obj, String key) {
        try {
            String string = null;
            if (obj != null) {
                string = obj.getString(key);
            }
            return string;
        } catch (Exception e) {
            HiLog.w("JsonUtils", "jsonGetString");
            return null;
        }
    }

    public static HttpsURLConnection openConnection(Context context, String traceId, String uri)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException, IllegalAccessException {
        // The socket factory and strict hostname verifier are set only when the CA helper returns
        // one; otherwise the connection keeps its default SSL setup.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(uri).openConnection();
        SSFCompatiableSystemCA sf = SSFCompatiableSystemCA.getInstance(context);
        if (sf != null) {
            conn.setSSLSocketFactory(sf);
            conn.setHostnameVerifier(new StrictHostnameVerifier());
        }
        // Request settings must all come before connect() at the end, because HttpURLConnection
        // rejects request property changes once connected.
        conn.setConnectTimeout(CONN_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        // 设置应用程序要将数据写到 URL 连接
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        // 设置不用缓存
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        // 设置传递的数据的格式
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // Carries the same trace id that the listeners log and report.
        conn.setRequestProperty("X-Trace-Id", traceId);
        conn.connect();
        return conn;
    }

    /**
     * Returns null when the text is not JSON or has no result object. A missing or non-integer
     * code becomes 0, a missing message becomes null, and a missing array becomes an empty list.
     */
    public static AbConfigResponse parseResponse(final String responseJson) {

        AbConfigResponse abConfigResponse;
        try {
            JSONObject responseObj = new JSONObject(responseJson);
            abConfigResponse = new AbConfigResponse();
            int code = 0;
            try {
                code = responseObj.getInt("code");
            } catch (Exception e) {
                HiLog.w("JsonUtils", "jsonGetInt");
            }
            abConfigResponse.code = code;
            abConfigResponse.message = getJsonString(responseObj, "message");
            // getJSONObject throws when result is absent, and the outer catch turns that into a
            // null return.
            JSONObject result = responseObj.getJSONObject("result");
            AbConfigResult abConfigResult = new AbConfigResult();
            List<ExpConfigItem> expConfigValues = new ArrayList<ExpConfigItem>();
            List<ExpConfigItem> featureConfigValues = new ArrayList<ExpConfigItem>();
            JSONArray expConfigArray = new JSONArray();
            if (result != null) {
                try {
                    expConfigArray = result.getJSONArray("expConfigValues");
                } catch (Exception e) {
                    HiLog.w("JsonUtils", "jsonGetArray");
                }
            }

            JSONArray featureConfigArray = new JSONArray();
            if (result != null) {
                try {
                    featureConfigArray = result.getJSONArray("featureConfigValues");
                } catch (Exception e) {
                    HiLog.w("JsonUtils", "jsonGetArray");
                }
            }

            // An array element that is not an object makes parseConfigItems throw, and the whole
            // response becomes null.
            parseConfigItems(expConfigValues, expConfigArray, ConfigType.EXP_CONFIG);
            parseConfigItems(featureConfigValues, featureConfigArray, ConfigType.FEATURE_CONFIG);
            abConfigResult.expConfigValues = expConfigValues;
            abConfigResult.featureConfigValues = featureConfigValues;
            abConfigResponse.result = abConfigResult;
        } catch (Exception e) {
            abConfigResponse = null;
            HiLog.w("JsonUtils", "getResponseToObj");
        }
        return abConfigResponse;
    }

    /**
     * configType records, through the enum's value, which list an item came from. bucketId is read
     * as a string and then parsed, so "7" and 7 both give 7, while a non-numeric value or an
     * absent key gives 0.
     */
    public static void parseConfigItems(List<ExpConfigItem> abConfigList, JSONArray jsonArray, ConfigType abConfigListResponse) {
        ExpConfigItem expConfigItem;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                expConfigItem = new ExpConfigItem();
                expConfigItem.paramKey = getJsonString(temp, "paramKey");
                expConfigItem.paramValue = getJsonString(temp, "paramValue");
                getJsonString(temp, "paramType");
                expConfigItem.strategyId = getJsonString(temp, "strategyId");
                int bucketId = 0;
                if (temp != null && temp.has("bucketId")) {
                    try {
                        bucketId = Integer.parseInt(temp.getString("bucketId"));
                    } catch (Exception e) {
                        HiLog.w("JsonUtils", "jsonGetStringInt");
                        bucketId = 0;
                    }
                }
                expConfigItem.bucketId = bucketId;
                expConfigItem.layerId = getJsonString(temp, "layerId");
                expConfigItem.configType = abConfigListResponse.value;
                abConfigList.add(expConfigItem);
            }
        } catch (Throwable runtimeCheckCondition) {
            throw rethrowUnchecked(runtimeCheckCondition);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
