// Stand-in for the vendor JSON wrapper com.huawei.gson.JsonSyntaxException: malformed JSON, carrying the Google Gson error.
package com.huawei.gson;

public class JsonSyntaxException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JsonSyntaxException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
