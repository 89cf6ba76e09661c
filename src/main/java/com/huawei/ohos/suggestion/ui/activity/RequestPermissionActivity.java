/*
 * Takes a source value from the launch intent and either runs the location permission flow or
 * forwards the source to DialogActivity. If permission is already granted, it opens the FA manager
 * through the privacy helper and finishes. Otherwise it shows the runtime prompt (request code 1),
 * or an openSettings dialog (request code 4) when the permission was asked before and no rationale
 * is reported. Both results are handled in the callbacks below. Those callbacks store switch
 * states through XiaoyiManager, report the grant count, and finish through a 200 ms delayed task
 * removal.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.Params;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;

/**
 * RequestPermissionActivity:prepare for request permission
 **/
public class RequestPermissionActivity extends BaseActivity {
    private static final String TAG = "RequestPermissionActivity";

    /**
     * Set from the "source" extra and then replaced by the source parsed from a "params" JSON
     * extra, if there is one.
     */
    public String mSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowStatusBar(R.color.transparent);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String params = "";
        // If reading the extras throws, params stays empty, so the JSON step below is skipped and
        // only whatever mSource already holds is used.
        try {
            mSource = intent.getStringExtra("source");
            params = intent.getStringExtra("params");
        } catch (Exception e) {
            LogUtil.error(TAG, "onCreate getStringExtra exception");
        }
        if (!TextUtils.isEmpty(params)) {
            // A parsed Params object overrides the plain extra even when its source is empty, and
            // an empty source then ends the activity below.
            GsonUtil.fromJson(params, Params.class).ifPresent(param -> mSource = param.getSource());
        }
        if (TextUtils.isEmpty(mSource)) {
            finishCurrentActivity();
            return;
        }
        if ("requestPermission".equals(mSource)) {
            requestPermission();
        } else {
            Intent intentToDialogActivity = new Intent(this, DialogActivity.class);
            // Any other source is passed on to DialogActivity as its source value. This activity
            // does not finish itself on this path.
            intentToDialogActivity.putExtra("source", mSource);
            ActivityUtils.startActivity(this, intentToDialogActivity);
        }
        // The fade transition is applied on both branches, including the permission path, which
        // may already have scheduled a finish.
        overridePendingTransition(R.anim.activity_fade_enter, R.anim.activity_fade_exit);
    }

    public final void requestPermission() {
        if (PermissionUtil.hasLocationPermission()) {
            PrivacyHelper.openFaManagerAfterConfirmPrivacy(this);
            finishCurrentActivity();
            return;
        }
        // Defaults to true until onRequestPermissionsResult stores false, so the first call always
        // goes to the runtime prompt.
        boolean isFirst = XiaoyiManager.getInstance().getSwitchState("key_first_request_location", true);
        boolean isRefused;
        // On Q and later, the rationale check uses background location, because that permission is
        // requested there together with fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isRefused = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.ACCESS_BACKGROUND_LOCATION");
        } else {
            isRefused = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.ACCESS_FINE_LOCATION");
        }
        String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{"android.permission.ACCESS_FINE_LOCATION"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_BACKGROUND_LOCATION"};
        // The settings dialog is shown only when the permission has been requested before and the
        // system reports no rationale to show. For example, a second call with isFirst false and
        // isRefused false opens DialogActivity with request code 4. Any other combination shows
        // the runtime prompt.
        if (!isRefused && !isFirst) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("source", "openSettings");
            ActivityUtils.startActivityForResult(this, intent, 4);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the code-1 runtime request are handled here.
        if (requestCode != 1) {
            return;
        }
        // Cleared before the results are checked, so every later call is treated as a repeat
        // request, whatever the outcome.
        XiaoyiManager.getInstance()
                .setSwitchState("key_first_request_location", false);
        reportRequestResult(grantResults);
        // An empty result array has already been reported (as 3) but does not change the switch
        // state or finish the activity.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied entry turns the location recommendation switch off and ends the flow.
        // The FA manager is opened only when every requested permission is granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                XiaoyiManager.getInstance()
                        .setSwitchState("key_open_location_rec_switch", false);
                finishCurrentActivity();
                return;
            }
        }
        PrivacyHelper.openFaManagerAfterConfirmPrivacy(this);
        XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
        finishCurrentActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // The activity finishes for request code 4 whatever the result; the FA manager is
            // opened only on RESULT_OK.
            if (resultCode == RESULT_OK) {
                PrivacyHelper.openFaManagerAfterConfirmPrivacy(this);
            }
            finishCurrentActivity();
        }
    }

    /**
     * Maps the grant results to the value reported to XiaoyiManager. When nothing is granted, the
     * value is 3 on any version. Below Q, any grant gives 2. On Q and later, the value is the
     * number of grants: fine granted and background denied gives 1, and both granted gives 2.
     */
    public final void reportRequestResult(int[] grantResults) {
        int reportNum = 3;
        int grantNum = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                grantNum++;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (grantNum == 0) {
                reportNum = 3;
            } else {
                reportNum = 2;
            }
        } else {
            if (grantNum == 0) {
                reportNum = 3;
            } else {
                reportNum = grantNum;
            }
        }
        XiaoyiManager.getInstance().reportClickRequestPositionDialog(reportNum);
    }

    /**
     * Always returns RESULT_OK with the original intent, even after a denial. The task is removed
     * 200 ms later through a Handler rather than at once.
     */
    public final void finishCurrentActivity() {
        setResult(RESULT_OK, getIntent());
        new Handler().postDelayed(this::finishAndRemoveTask, 200L);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_request_permission;
    }
}
