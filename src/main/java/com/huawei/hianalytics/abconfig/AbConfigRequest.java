/*
 * Performs one blocking HTTPS POST that fetches A/B config for the app and returns the raw
 * response text. call() builds the endpoint from the configured base url and the app's process
 * name, serialises the user id and attributes as JSON, writes them through a connection from
 * AbConfigUtils.openConnection and reads the reply line by line. Failures leave as an
 * AbConfigException whose negative code depends on the kind of failure, and
 * AbConfigFailureListener turns that into a callback and an event.
 */
package com.huawei.hianalytics.abconfig;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.secure.android.common.util.IOUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Runs as a background task from AbConfigUtils.requestAbConfig; the String that call() returns is
 * the result AbConfigSuccessListener parses.
 */
public final class AbConfigRequest implements Callable {
    public final Context context;

    public final HAAbConfigOptions options;

    public final String traceId;

    public AbConfigRequest(Context context, HAAbConfigOptions options, String traceId) {
        this.context = context;
        this.options = options;
        this.traceId = traceId;
    }


    @Override
    public Object call() {
        try {
            final Context context = this.context;
            String baseUri = this.options.url;
            if (TextUtils.isEmpty(baseUri)) {
                HiLog.w("AbConfigBackend", "request url but url is null");
            }
            // With base url U and process name P, the endpoint becomes U/abtest/1.0/P/AB/config.
            String uriTemplate = baseUri + "/abtest/1.0/${package_name}/AB/config";
            String processName;
            try {
                processName = context.getApplicationInfo().processName;
            } catch (Exception e) {
                HiLog.w("AbConfigBackend", "fail to get package name");
                // An empty name leaves that path segment empty instead of stopping the request.
                processName = "";
            }
            String resUri = uriTemplate.replace("${package_name}", processName);

            HAAbConfigOptions options = this.options;
            final JSONObject requestJson = new JSONObject();
            JSONObject userAttribute = new JSONObject();
            // The body has the shape {"userId":...,"userAttribute":{key:value,...}}, and a null
            // attribute map still sends an empty userAttribute object. If a put throws, whatever
            // was added before it is still sent.
            try {
                requestJson.put("userId", options.userId);
                Map<String, String> userAttributes = options.userAttributes;
                if (userAttributes != null) {
                    for (Map.Entry<String, String> entry : userAttributes.entrySet()) {
                        userAttribute.put(entry.getKey(), entry.getValue());
                    }
                }
                requestJson.put("userAttribute", userAttribute);
            } catch (Exception e) {
                HiLog.w("JsonUtils", "getRequestJsonStr");
            }
            String requestBody = requestJson.toString();

            try {
                HttpsURLConnection connection = AbConfigUtils.openConnection(context, this.traceId, resUri);
                BufferedWriter writer = null;
                // The writer is closed in finally before the reply is read. Closing flushes the
                // buffered body, so the request is complete before getInputStream waits for the
                // reply.
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),
                            StandardCharsets.UTF_8));
                    writer.write(requestBody);
                } catch (IOException e) {
                    HiLog.w("HttpsRequestCommon", "IOException1");
                    // Code -102 marks a failure while sending the body; the outer
                    // AbConfigException catch passes it on unchanged.
                    throw new AbConfigException(-102, e);
                } finally {
                    IOUtil.closeSecure(writer);
                }

                StringBuilder responseBuilder = new StringBuilder("");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                            StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is URL-decoded, and the lines are joined without separators,
                        // so the returned text holds none of the reply's line breaks.
                        responseBuilder.append(URLDecoder.decode(line, "utf-8"));
                    }
                } catch (IOException e) {
                    HiLog.w("HttpsRequestCommon", "IOException2");
                    // Code -103 marks a failure while reading the reply; the finally block still
                    // closes the reader and disconnects.
                    throw new AbConfigException(-103, e);
                } finally {
                    IOUtil.closeSecure(reader);
                    connection.disconnect();
                }
                return responseBuilder.toString();
            } catch (MalformedURLException e) {
                HiLog.w("HttpsRequestCommon", "MalformedURLException");
                throw new AbConfigException(-100, e);
            } catch (UnsupportedEncodingException e) {
                HiLog.w("HttpsRequestCommon", "UnsupportedEncodingException");
                throw new AbConfigException(-104, e);
            } catch (IOException e) {
                HiLog.w("HttpsRequestCommon", "IOException3");
                throw new AbConfigException(-105, e);
            } catch (CertificateException e) {
                HiLog.w("HttpsRequestCommon", "CertificateException");
                throw new AbConfigException(-101, e);
            } catch (NoSuchAlgorithmException e) {
                HiLog.w("HttpsRequestCommon", "NoSuchAlgorithmException");
                throw new AbConfigException(-106, e);
            } catch (KeyStoreException e) {
                HiLog.w("HttpsRequestCommon", "KeyStoreException");
                throw new AbConfigException(-107, e);
            } catch (KeyManagementException e) {
                HiLog.w("HttpsRequestCommon", "KeyManagementException");
                throw new AbConfigException(-108, e);
            } catch (AbConfigException e) {
                throw e;
            } catch (Exception e) {
                HiLog.w("HttpsRequestCommon", "Exception");
                throw new AbConfigException(-400, e);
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
