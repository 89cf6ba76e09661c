// Stand-in for the shell activities of the recommender catalogue's service abilities (their bundles are not in the tree): the manifest lists one labelled alias of this activity per ability, as the FA runtime lists them, for the app to look up each service's name and icon.
package com.huawei.ohos.suggestion.xiaoyirecommender;

import android.app.Activity;

public class ServiceAbilityShellActivity extends Activity {
}
