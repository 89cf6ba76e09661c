// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.FormException: a failed form or ability request with its error code.
package com.huawei.ohos.localability;

public class FormException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public FormException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FormException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
