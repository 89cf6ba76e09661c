/*
 * Lists the history of privacy-policy and user-agreement changes in two recycler lists. onCreate
 * wires the views and empty adapters and sizes the content column, then calls initData only if a
 * network is available. initData parses the change records on a worker thread. Back on the UI
 * thread it shows the newest record's change time and feeds each adapter a list filtered to unique
 * update times, with those times reformatted for display. handleNetwork either closes the page or
 * reloads, and back press may reopen the change-notify dialog.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.AgreementRecordEntity;
import com.huawei.ohos.suggestion.ui.adapter.AgreementAdapter;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LanguageUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NetworkUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 隐私政策变更详情页面
 *
 */
public class PrivacyChangeDetailActivity extends BaseActivity {
    private static final String TAG = "PrivacyChangeDetailActivity";

    /**
     * Replaced wholesale by each initData run with freshly parsed records, and still null until
     * the first run finishes.
     */
    public List<AgreementRecordEntity> mData;
    public AgreementAdapter mPrivacyAgreementAdapter;
    public AgreementAdapter mUserAgreementAdapter;
    public TextView mTvChangeTime;
    public HwRecyclerView mRvPrivacyAgreement;
    public HwRecyclerView mRvUserAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // TitleBar
        setTitle("");
        setActionBarReturn(true);
        setColumn();
        // Without a network the page hands off to the no-network screen and skips loading; the
        // views and adapters are already set up, so a later initData call can still fill them.
        if (!NetworkUtils.isNetworkAvailable(ContextUtil.getGlobalContext())) {
            SettingUtils.jumpToNoNetActivity(this);
            return;
        }
        initData();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_privacy_change;
    }

    public final void initData() {
        // Parsing and de-duplication run off the UI thread. distinct() drops records that are
        // equal under the entity's equals and keeps the first of each, and the adapters are only
        // touched inside runOnUiThread.
        AppExecutors.workerThread().execute(()->{
            //需要去重
            mData = GsonUtil.fromJsonArray(XiaoyiManager.getInstance().getAllAgreementChangeDetail(),
                    AgreementRecordEntity.class).stream().distinct().collect(Collectors.toList());
            runOnUiThread(() -> {
                if (mData != null && mData.size() > 0) {
                    // Index 0 is treated as the latest record. Its privacy time is formatted here
                    // from the raw yyyyMMdd value, before the two handlers below rewrite the
                    // fields in place.
                    AgreementRecordEntity latestData = mData.get(0);
                    mTvChangeTime.setText(String.format(Locale.ENGLISH, getString(R.string.privacy_change_time),
                            timeParse(latestData.getPrivacyAgreementUpdateTime())));
                }
                mPrivacyAgreementAdapter.setDataAndNotifyChanged(handlerPrivacyRecode());
                mUserAgreementAdapter.setDataAndNotifyChanged(handlerUserAgreeMent());
            });
        });
    }

    /**
     * Keeps only the first record for each raw privacy update time, since a HashSet add returns
     * false for a repeat. It then overwrites that field on the kept entities with the display form
     * from timeParse. The entities are shared with mData, so the rewrite shows there too; for
     * example, records with privacy times A, A, B yield two items, A and B, formatted.
     */
    public final List<AgreementRecordEntity> handlerPrivacyRecode() {
        Set<String> privacySet = new HashSet<>();
        List<AgreementRecordEntity> list = new ArrayList<>();
        list.addAll(mData);
        return list.stream()
                .filter(item -> privacySet.add(item.getPrivacyAgreementUpdateTime()))
                .peek(item -> item.setPrivacyAgreementUpdateTime(timeParse(item.getPrivacyAgreementUpdateTime())))
                .collect(Collectors.toList());
    }

    /**
     * Filters the same way as handlerPrivacyRecode but keys on the user agreement update time, so
     * this list can differ in length from the privacy list. Only the user time field is rewritten,
     * which leaves the privacy field to the other handler.
     */
    public final List<AgreementRecordEntity> handlerUserAgreeMent() {
        Set<String> set = new HashSet<>();
        List<AgreementRecordEntity> list = new ArrayList<>();
        list.addAll(mData);
        return list.stream()
                .filter(item -> set.add(item.getUserAgreementUpdateTime()))
                .peek(item -> item.setUserAgreementUpdateTime(timeParse(item.getUserAgreementUpdateTime())))
                .collect(Collectors.toList());
    }

    @Override
    public void handleNetwork(int state) {
        LogUtil.debug(TAG, "handleNetwork state: " + state);
        // A negative state closes the page; any other value reloads the records.
        if (state < 0) {
            finish();
        } else {
            initData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column width after rotation or a window resize so the content follows the
        // new size.
        setColumn();
    }

    /**
     * 设置栅格布局及内容宽度
     */
    public final void setColumn() {
        updateColumnSystem(true, 3);
        int widthDp = SizeFitUtil.getParentLayoutWidth(mColumnSystem,
                ScreenUiUtils.isSplitMode(this));
        setContentWidth(findViewById(R.id.layout_privacy_parent), widthDp);
    }

    private void initViews() {
        mTvChangeTime = findViewById(R.id.tv_change_time);
        mRvPrivacyAgreement = findViewById(R.id.rv_privacy_statement);
        mRvUserAgreement = findViewById(R.id.rv_user_agreement);
        // mData is still null here, so both adapters start empty and get their lists through
        // setDataAndNotifyChanged in initData.
        mPrivacyAgreementAdapter = new AgreementAdapter(mData, this, "privacyAgreement");
        mRvPrivacyAgreement.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvPrivacyAgreement.setAdapter(mPrivacyAgreementAdapter);
        mUserAgreementAdapter = new AgreementAdapter(mData, this, "userAgreement");
        mRvUserAgreement.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvUserAgreement.setAdapter(mUserAgreementAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() == null) {
            return;
        }
        String dialogSource = getIntent().getStringExtra("dialogSource");
        // super.onBackPressed runs first, so the dialog is raised while this page is closing, and
        // only for the change-notify source.
        if ("showPrivacyChangeNotifyDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this,
                    "showPrivacyChangeNotifyDialog");
        }
    }

    /**
     * 格式化时间
     * 中文：yyyy年MM月dd日
     * 其他：MMM dd yyyy
     *
     * @param time yyyyMMdd
     * @return 格式化后的时间，解析失败时返回原字符串
     */
    public final String timeParse(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Input must match yyyyMMdd. A ParseException falls through to return the input unchanged,
        // and empty or null input yields an empty string. A new formatter is built on each call,
        // and the output pattern follows the current language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date;
        try {
            date = formatter.parse(time);
            if (LanguageUtils.isChineseLanguage()) {
                return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5").format(date);
            } else {
                return new SimpleDateFormat("MMM dd yyyy").format(date);
            }
        } catch (ParseException e) {
            LogUtil.info(TAG, "timeParse, parse failed");
        }
        return time;
    }
}
