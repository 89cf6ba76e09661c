/*
 * Fetches a default recommendation list for one data type ("AndroidApp" or "form"), retries while
 * the result is empty, and turns it into sorted RecommendServiceInfo entries. getSearchDefaultData
 * asks XiaoyiManager for a Bundle and takes the JSON string under its "extra" key.
 * transferJsonToData parses that string and passes the items to the matching transfer method.
 * appendInfo gives each item a title, a pinyin key from getPinyin and a group from getSortOrder,
 * and sortList then orders the groups and the items within them. mCurrentTimes is the retry
 * counter, shared by every call on one instance.
 */
package com.huawei.ohos.suggestion.mvp.model;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.mvp.base.BaseModel;
import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$Model;
import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchDefaultData;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.pinyinhanzi.PinyinUtils;
import com.huawei.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 默认推荐结果 Model，实现 SearchDefaultContract 的 Model 接口
 */
public class SearchDefaultModel extends BaseModel implements SearchDefaultContract$Model {
    private static final String TAG = "SearchDefaultModel";
    private static final String BUNDLE_KEY_EXTRA = "extra";
    /**
     * Number of retries after the first attempt, so one request calls requestDefaultData at most
     * six times before the callback fires.
     */
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * Delay handed to postHandlerThread before each retry.
     */
    private static final int RETRY_GAP_TIME = 1000;
    public final String mDataType;
    /**
     * Retries used by the current request. It only climbs while results are invalid and goes back
     * to 0 whenever a result is delivered, so the next request starts with the full retry budget.
     */
    public int mCurrentTimes;

    public SearchDefaultModel(String dataType) {
        mDataType = dataType;
    }

    /**
     * Does nothing when callBack is null. A missing Bundle, a missing "extra" key or an empty JSON
     * string all yield null data. Trace: if every attempt is invalid, mCurrentTimes goes from 0 to
     * 5 across five rescheduled calls. The sixth call sees 5, resets the counter to 0 and delivers
     * the null or empty data. The requestId passed is always -1.
     */
    @Override
    public void getSearchDefaultData(FetchDataCallBack<SearchDefaultData> callBack) {
        LogUtil.info(TAG, "getSearchDefaultData -> mDataType = " + mDataType
                + ", times = " + (mCurrentTimes + 1));
        Optional.ofNullable(callBack)
                .ifPresent(back -> runOnChildThread(() -> {
                    SearchDefaultData data = Optional.ofNullable(XiaoyiManager.getInstance()
                            .requestDefaultData(mDataType))
                            .filter(bundle -> bundle.containsKey(BUNDLE_KEY_EXTRA))
                            .map(bundle -> bundle.getString(BUNDLE_KEY_EXTRA))
                            .flatMap(this::transferJsonToData)
                            .orElse(null);
                    // A retry re-enters this whole method with the same callback, so the log line
                    // shows the attempt number as mCurrentTimes + 1.
                    if (!isValidData(data) && mCurrentTimes < MAX_RETRY_TIMES) {
                        mCurrentTimes++;
                        AppExecutors.postHandlerThread(() -> getSearchDefaultData(back), RETRY_GAP_TIME);
                        return;
                    }
                    mCurrentTimes = 0;
                    back.onResult(data, -1);
                }));
    }

    /**
     * True only for a non-null result whose data list is non-null and non-empty; this is the test
     * that stops the retries.
     */
    public final boolean isValidData(SearchDefaultData data) {
        return Objects.nonNull(data)
                && Objects.nonNull(data.getDataList())
                && !data.getDataList().isEmpty();
    }

    @Override
    public void report(ReportInfo reportInfo) {
        // Delegates to reportToZ from BaseModel.
        reportToZ(reportInfo);
    }

    /**
     * 将 JSON 字符串解析为默认搜索结果数据
     *
     * @param jsonString JSON 字符串
     * @return 解析后的默认搜索结果数据
     */
    public final Optional<SearchDefaultData> transferJsonToData(String jsonString) {
        // An empty Optional becomes null data in getSearchDefaultData, which counts the attempt as
        // failed and retries.
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.warn(TAG, "transferJsonToData -> mDataType = " + mDataType + ", json is invalid");
            return Optional.empty();
        }

        LogUtil.info(TAG, "transferJsonToData -> mDataType = " + mDataType + ", " + jsonString);
        SearchDefaultData stuffData = new SearchDefaultData();
        // "AndroidApp" parses the JSON as an app array and "form" as an ability array; both then
        // go through the same appendInfo and sortList steps.
        if (TextUtils.equals("AndroidApp", mDataType)) {
            List<RecommendAppInputInfo> appList =
                    GsonUtil.fromJsonArray(jsonString, RecommendAppInputInfo.class);
            stuffData.setDataList(transferAppListToServiceInfo(appList));
        } else if (TextUtils.equals("form", mDataType)) {
            List<RecommendChildAbilityInputInfo> formList =
                    GsonUtil.fromJsonArray(jsonString, RecommendChildAbilityInputInfo.class);
            stuffData.setDataList(transferFaListToServiceInfo(formList));
        } else {
            // The data list is left unset here, yet a non-empty Optional is still returned.
            LogUtil.warn(TAG, "transferJsonToData -> unknown mDataType = " + mDataType);
        }
        return Optional.of(stuffData);
    }

    /**
     * 将推荐的 FA 服务列表对象转换为 RecommendServiceInfo 类型列表
     *
     * @param list 推荐的服务应用对象列表
     * @return RecommendServiceInfo 类型列表
     */
    public final List<RecommendServiceInfo> transferFaListToServiceInfo(
            List<RecommendChildAbilityInputInfo> list) {
        // Null or empty input gives a new empty list, which isValidData rejects.
        if (Objects.isNull(list) || list.isEmpty()) {
            LogUtil.info(TAG, "transferFaListToServiceInfo -> faList is empty");
            return new ArrayList<>(0);
        }
        // Null items are dropped. Each remaining item becomes a type 2 entry titled with the label
        // PackageManagerUtils finds for its bundle and ability name. appendInfo never returns
        // empty for a non-null info, and sortList discards nulls anyway.
        return sortList(list.stream()
                .filter(Objects::nonNull)
                .map(child -> appendInfo(new RecommendServiceInfo()
                        .setType(2)
                        .setAbilityInfo(child), PackageManagerUtils.getFaLabelName(child.getBundleName(),
                                child.getAbilityName()))
                        .orElse(null)));
    }

    /**
     * 将推荐的应用列表对象转换为 RecommendServiceInfo 类型列表
     *
     * @param list 推荐的应用对象列表
     * @return RecommendServiceInfo 类型列表
     */
    public final List<RecommendServiceInfo> transferAppListToServiceInfo(List<RecommendAppInputInfo> list) {
        if (Objects.isNull(list) || list.isEmpty()) {
            LogUtil.warn(TAG, "transferAppListToServiceInfo -> appList is empty");
            return new ArrayList<>(0);
        }
        // Same steps as the form path, but with type 1 and a title taken from the app name looked
        // up by package name.
        return sortList(list.stream()
                .filter(Objects::nonNull)
                .map(app -> appendInfo(new RecommendServiceInfo()
                        .setType(1)
                        .setAppInfo(app), PackageManagerUtils.getAppName(app.getPackageName()))
                        .orElse(null)));
    }

    /**
     * 将给定的服务信息流排序并返回一个列表
     *
     * @param stream 服务信息流
     * @return 排序好的服务信息列表
     */
    public final List<RecommendServiceInfo> sortList(Stream<RecommendServiceInfo> stream) {
        // A null stream gives an empty list.
        if (Objects.isNull(stream)) {
            return new ArrayList<>();
        }
        // Groups entries by sort order and emits the groups in ascending key order: 0 for a digit
        // or empty key, 1 for any other first character, 2 for an ASCII letter. Each group is
        // sorted by upper-cased pinyin, and entries with an empty pinyin are dropped, so an item
        // whose title yields no pinyin never appears. Example: "weixin", "3dmark", "Alipay" and
        // "_tool" come out as "3dmark", "_tool", "Alipay", "weixin".
        return stream
                .collect(Collectors.groupingBy(RecommendServiceInfo::getSortOrder)).entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .filter(entry -> Objects.nonNull(entry.getValue()))
                .map((entry) -> entry.getValue().stream()
                        .filter(Objects::nonNull)
                        .filter(info -> !TextUtils.isEmpty(info.getSortPinyin()))
                        .sorted(Comparator.comparing(info -> info.getSortPinyin().toUpperCase(Locale.ROOT)))
                        .collect(Collectors.toList()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * 向给定的 RecommendServiceInfo 对象添加标题、拼音和排序顺序信息，并返回添加后的对象
     *
     * @param info  RecommendServiceInfo 对象
     * @param title 标题
     * @return 添加信息后的 RecommendServiceInfo 对象
     */
    public final Optional<RecommendServiceInfo> appendInfo(RecommendServiceInfo info, String title) {
        if (Objects.isNull(info)) {
            return Optional.empty();
        }
        // The group comes from the pinyin key rather than the title, so one key drives both the
        // grouping and the order within a group.
        String sortPinyin = getPinyin(title);
        int sortOrder = getSortOrder(sortPinyin);
        return Optional.of(info.setTitle(title)
                .setSortPinyin(sortPinyin)
                .setSortOrder(sortOrder));
    }

    /**
     * 获取字符串的排序顺序
     *
     * @param pinyin 拼音字符串
     * @return 排序顺序（0 表示空串或数字开头，1 表示其他字符开头，2 表示英文字母开头）
     */
    public final int getSortOrder(String pinyin) {
        // Example: "3dmark" gives 0, "Weixin" gives 2 and "_tool" gives 1. Character.isDigit also
        // accepts non-ASCII digits, while the letter test covers only ASCII A–Z and a–z.
        if (TextUtils.isEmpty(pinyin)) {
            return 0;
        }
        char firstChar = pinyin.charAt(0);
        if (Character.isDigit(firstChar)) {
            return 0;
        }
        boolean isEnglish = (firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z');
        return isEnglish ? 2 : 1;
    }

    /**
     * 获取字符串的拼音
     *
     * @param title 字符串
     * @return 拼音字符串
     */
    public final String getPinyin(String title) {
        // Takes the first full-pinyin candidate from PinyinUtils and falls back to
        // HwTextPinyinUtil only when PinyinUtils returns none.
        List<String> list = PinyinUtils.convertToPinyin(title).getFullPinyin();
        return list.isEmpty() ? HwTextPinyinUtil.getInstance().getPinyin(title) : list.get(0);
    }
}
