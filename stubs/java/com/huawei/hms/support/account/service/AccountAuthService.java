// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.service.AccountAuthService: signs an account in.
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    Task<AuthAccount> silentSignIn();
}
