// Stand-in for the shell activities of the recommender catalogue's service abilities (their bundles are not in the tree): the manifest lists one labelled alias of this activity per ability, as the FA runtime lists them; it shows the service's name.
package com.huawei.ohos.suggestion.xiaoyirecommender;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ServiceAbilityShellActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getTitle());
        setContentView(name);
    }
}
