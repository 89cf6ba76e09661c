// Stand-in for the vendor task API com.huawei.hmf.tasks.OnFailureListener: called with the exception a task failed with.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
