// Stand-in for the ability kit interface com.huawei.hag.abilitykit.proguard.ResultCallback: a result with its code.
package com.huawei.hag.abilitykit.proguard;

public interface ResultCallback<T> {
    void onResult(T result, int code);
}
