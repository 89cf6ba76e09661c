// Stand-in for the vendor task API com.huawei.hmf.tasks.OnCanceledListener: called when a task is cancelled.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
