// Stand-in for the ability kit exception com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException: a call not supported on this device.
package com.huawei.hag.abilitykit.utils.exception;

public class MethodNotSupportException extends Exception {
    public MethodNotSupportException() {
        super("method not supported on this device");
    }
}
