/*
 * Builds host form requests from recommendation input, acquires the forms through AbilityFormUtils
 * and caches each acquired form under the request's page source. acquireForm first looks in
 * FORM_CACHE for an equal FormInfo and answers at once on a hit. On a miss it builds an Intent and
 * calls the host on a worker thread; FormCallbackImpl later writes the returned Form and id back
 * into that same FormInfo and caches it. Uninstall notices and the deleteAllForms methods remove
 * entries and delete the host forms by id. Callers must set a page source before acquiring:
 * getFormInfo leaves it unset, and without one both lookup and caching are skipped.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.localability.AbilityFormUtils;
import com.huawei.ohos.localability.Form;
import com.huawei.ohos.localability.FormCallback;
import com.huawei.ohos.localability.FormException;
import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static helper that acquires forms through AbilityFormUtils and caches the results per page
 * source. Every callback receives the Form and a code: 0 for a cache hit, -1 for a bad or rejected
 * request or an uninstall, otherwise the host's result.
 */
public class FormHelper {
    /**
     * Bundle key under which getFormInfo passes a non-empty form intent string to the host in the
     * customize params.
     */
    public static final String KEY_REQUEST_PARAM_FORM_INTENT_INFO = "formIntentInfo";

    private static final String TAG = "FormHelper";

    /**
     * These keys are written into the customize Bundle only for direct service abilities.
     */
    private static final String KEY_REQUEST_PARAM_FORM_DIMENSION = "formDimension";
    private static final String KEY_REQUEST_PARAM_LAUNCHER_ROW = "launcherRow";
    private static final String KEY_REQUEST_PARAM_LAUNCHER_COLUMN = "launcherColumn";
    private static final String KEY_REQUEST_PARAM_SERVICE_ID = "serviceId";

    /**
     * Fixed launcher grid size sent as launcherRow and launcherColumn for direct service
     * abilities.
     */
    private static final int COLUMN = 4;
    private static final int ROW = 4;

    private static final String DIRECT_SERVICE_ABILITY_NAME_JS =
            "com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.directservicejscard.DirectServiceJsAbility";
    private static final String DIRECT_SERVICE_ABILITY_NAME_JAVA =
            "com.huawei.ohos.suggestion.xiaoyirecommender.DirectServiceAbility";
    private static final String FA_GUIDE_ABILITY =
            "com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.guidancecard.FaGuideJsAbility";
    private static final List<String> WX_ZFB_COMBINED_FA_ABILITY_NAMES = Arrays.asList(
            "com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.comboservicecard.ComboWxServiceAbility",
            "com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.comboservicecard.ComboZfbServiceAbility");
    private static final String CARE_CARD_ABILITY_NAMES =
            "com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.carecard.CareJsAbility";

    /**
     * Maps a page source to the forms acquired for it. CopyOnWriteArrayList lets lookups stream a
     * list without locking. Duplicate-checked adds and bulk deletes lock the list itself. Entries
     * are never removed from the map; deleteAllForms only empties the lists.
     */
    private static final Map<String, List<FormInfo>> FORM_CACHE = new ConcurrentHashMap<>();

    private FormHelper() {
    }

    /**
     * 获取form卡片
     *
     * @param context      上下文
     * @param formInfo     formInfo
     * @param fetchDataCallBack 回调函数
     */
    public static void acquireForm(Context context, FormInfo formInfo,
            FetchDataCallBack<Form> fetchDataCallBack) {
        // Invalid arguments end the call with no callback at all, unlike a bad intent, which
        // reports -1.
        if (Objects.isNull(context) || Objects.isNull(formInfo)) {
            LogUtil.warn(TAG, "acquireForm -> invalid params");
            return;
        }

        // A hit answers synchronously on the caller's thread and makes no host request.
        Optional<Form> cacheForm = acquireFormCache(formInfo);
        if (cacheForm.isPresent()) {
            doCallBack(fetchDataCallBack, cacheForm.get(), 0);
            return;
        }

        acquireFormInner(context, formInfo, fetchDataCallBack);
    }

    private static Optional<Form> acquireFormCache(FormInfo formInfo) {
        if (Objects.isNull(formInfo)) {
            LogUtil.warn(TAG, "acquireFormCache -> invalid params");
            return Optional.empty();
        }

        // Without a page source there is no cache bucket to search, so every such request goes to
        // the host.
        String pageSource = formInfo.getPageSource();
        if (TextUtils.isEmpty(pageSource)) {
            LogUtil.warn(TAG, "acquireFormCache -> pageSource is invalid");
            return Optional.empty();
        }

        List<FormInfo> forms = FORM_CACHE.getOrDefault(pageSource, null);
        if (Objects.isNull(forms) || forms.isEmpty()) {
            LogUtil.info(TAG, "acquireFormCache -> page = " + pageSource + " has not cache yet");
            return Optional.empty();
        }

        // Matching uses FormInfo.equals, which ignores formId, form and customizeParams, so a
        // freshly built request matches a cached one that already carries a form. Example: two
        // requests for the same page, ability, form name, dimension, serviceId and formIntentInfo
        // but different customize Bundles get the same cached Form.
        FormInfo cacheFormInfo = forms.stream().filter(
                        Objects::nonNull)
                .filter(form -> Objects.equals(form, formInfo))
                .findFirst().orElse(null);

        // An equal entry that has no form yet is treated as a miss.
        if (Objects.isNull(cacheFormInfo) || Objects.isNull(cacheFormInfo.getForm())) {
            LogUtil.info(TAG, "acquireFormCache -> no matching [" + formInfo.getFormName()
                    + "] form cache for page = " + pageSource);
            return Optional.empty();
        }

        LogUtil.info(TAG, "acquireFormCache -> " + formInfo.getFormName() + " has cache");
        return Optional.ofNullable(cacheFormInfo.getForm());
    }

    /**
     * 删除所有form卡片
     *
     * @param pageSource 页面
     */
    public static void deleteAllForms(String pageSource) {
        if (TextUtils.isEmpty(pageSource)) {
            LogUtil.warn(TAG, "deleteAllForms -> pageSource is invalid");
            return;
        }

        // An unknown page yields null here and is handled together with an empty list.
        List<FormInfo> forms = FORM_CACHE.getOrDefault(pageSource, null);
        if (Objects.isNull(forms) || forms.isEmpty()) {
            LogUtil.info(TAG, "deleteAllForms -> pageSource = " + pageSource + ", cache is empty");
            return;
        }

        LogUtil.info(TAG, "deleteAllForms -> pageSource = " + pageSource + ", count = " + forms.size());
        // Locking the list keeps addFormToCache from inserting between the host deletions and
        // clear(). Host deletion failures are only logged, so entries are cleared even when a form
        // could not be deleted. The page's empty list stays in the map.
        synchronized (forms) {
            forms.forEach(formInfo -> deleteForm(formInfo.getFormId()));
            forms.clear();
        }
    }

    /**
     * 删除所有form卡片
     */
    public static void deleteAllForms() {
        // Calls the per-page overload for each key. The concurrent map's iteration is weakly
        // consistent, so pages added during the loop may or may not be cleared.
        FORM_CACHE.forEach((pageSource, forms) -> deleteAllForms(pageSource));
    }

    /**
     * Returns nothing: the host's result and any FormException code are only logged, so callers
     * carry on whatever the outcome.
     */
    private static void deleteForm(long formId) {
        try {
            boolean isDeleted = AbilityFormUtils.deleteForm(formId);
            LogUtil.info(TAG, "deleteForm -> formId = " + formId + ", isDeleted = " + isDeleted);
        } catch (FormException e) {
            LogUtil.error(TAG, "deleteForm -> occurs error, code = " + e.getErrorCode());
        }
    }

    private static void acquireFormInner(Context context, FormInfo formInfo,
            FetchDataCallBack<Form> fetchDataCallBack) {
        // The intent is built on the calling thread, so a missing bundle, module or ability name
        // reports -1 synchronously.
        Intent intent = getFormIntent(formInfo).orElse(null);
        if (Objects.isNull(intent)) {
            LogUtil.warn(TAG, "acquireFormInner -> form intent is invalid");
            doCallBack(fetchDataCallBack, null, -1);
            return;
        }

        // Only the host call runs on the worker thread. Success arrives later through
        // FormCallbackImpl; a FormException is reported as -1 posted to the main thread.
        AppExecutors.workerThread().execute(() -> {
            try {
                AbilityFormUtils.acquireForm(context, intent,
                        new FormCallbackImpl(formInfo, fetchDataCallBack));
            } catch (FormException e) {
                LogUtil.error(TAG, "acquireForm -> occurs error, code = " + e.getErrorCode());
                AppExecutors.mainThread().execute(() -> doCallBack(fetchDataCallBack, null, -1));
            }
        });
    }

    /**
     * Takes the int id from onFormUninstalled; zero and negative ids are rejected before any host
     * or cache work.
     */
    private static void removeFormFromCache(int formInfoId) {
        if (formInfoId <= 0) {
            LogUtil.warn(TAG, "removeFormFromCache -> formId is invalid");
            return;
        }

        // Host deletion is requested before the cache search, so it happens even when no cached
        // entry has this id.
        deleteForm(formInfoId);

        List<FormInfo> forms = null;
        FormInfo cacheFormInfo = null;
        // Scans page lists in map order and stops at the first list holding an entry whose formId
        // equals the id. cacheFormInfo is reassigned for every examined list, so when it is
        // non-null after the loop, forms is the list that holds it.
        for (Map.Entry<String, List<FormInfo>> entry : FORM_CACHE.entrySet()) {
            forms = entry.getValue();
            if (Objects.isNull(forms) || forms.isEmpty()) {
                continue;
            }

            cacheFormInfo = forms.stream().filter(Objects::nonNull)
                    .filter(form -> form.getFormId() == formInfoId)
                    .findFirst().orElse(null);
            if (Objects.nonNull(cacheFormInfo)) {
                break;
            }
        }

        if (Objects.nonNull(forms) && Objects.nonNull(cacheFormInfo)) {
            forms.remove(cacheFormInfo);
            LogUtil.info(TAG, "removeFormFromCache -> remove formId = " + formInfoId
                    + " from cache for page = " + cacheFormInfo.getPageSource());
        } else {
            LogUtil.warn(TAG, "removeFormFromCache -> remove formId = " + formInfoId + " from cache is not exist");
        }
    }

    private static void addFormToCache(FormInfo formInfo) {
        if (Objects.isNull(formInfo)) {
            LogUtil.warn(TAG, "addFormToCache -> form is invalid");
            return;
        }

        // Forms without a page source are not cached, so later requests for them always go to the
        // host.
        String pageSource = formInfo.getPageSource();
        if (TextUtils.isEmpty(pageSource)) {
            LogUtil.warn(TAG, "addFormToCache -> pageSource is invalid");
            return;
        }

        // The first insert for a page creates its list atomically through the concurrent map, so
        // two threads adding to a new page share one list.
        List<FormInfo> forms = FORM_CACHE.computeIfAbsent(pageSource, key -> {
            LogUtil.info(TAG, "addFormToCache -> create cache for page = " + pageSource);
            return new CopyOnWriteArrayList<FormInfo>();
        });

        // An entry is skipped only when one with the same formId is cached, so every acquired host
        // form stays reachable for deletion. Lookups still return the first equal entry.
        synchronized (forms) {
            if (forms.stream().filter(Objects::nonNull)
                    .noneMatch(cached -> cached.getFormId() == formInfo.getFormId())) {
                forms.add(formInfo);
                LogUtil.info(TAG, "addFormToCache -> add " + formInfo.getFormName() + " to cache for page = " + pageSource);
            } else {
                LogUtil.warn(TAG, "addFormToCache -> " + formInfo.getFormName() + " is already in cache for page = "
                        + pageSource);
            }
        }
    }

    /**
     * A null callback makes every report a no-op; the Form is null on every failure path.
     */
    private static void doCallBack(FetchDataCallBack<Form> fetchDataCallBack, Form form, int code) {
        Optional.ofNullable(fetchDataCallBack).ifPresent(callBack -> callBack.onResult(form, code));
    }

    private static Optional<Intent> getFormIntent(FormInfo formInfo) {
        if (Objects.isNull(formInfo)) {
            LogUtil.warn(TAG, "getFormIntent -> form info is invalid");
            return Optional.empty();
        }

        // All three names are required: the bundle and ability names make up the ComponentName,
        // and the module name travels as an extra.
        String bundleName = formInfo.getBundleName();
        String moduleName = formInfo.getModuleName();
        String abilityName = formInfo.getAbilityName();
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(abilityName)) {
            LogUtil.warn(TAG, "getFormIntent -> bundleName or moduleName or abilityName is invalid");
            return Optional.empty();
        }

        LogUtil.info(TAG, "getFormIntent -> " + formInfo);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(bundleName, abilityName));
        intent.putExtra("ohos.extra.param.key.module_name", moduleName);
        intent.putExtra("ohos.extra.param.key.form_name", formInfo.getFormName());
        intent.putExtra("ohos.extra.param.key.form_dimension", formInfo.getDimension());
        // Non-positive ids are sent as 0. getFormInfo always sets 0, so requests built there carry
        // no existing form id.
        intent.putExtra("ohos.extra.param.key.form_identity",
                formInfo.getFormId() > 0L ? formInfo.getFormId() : 0L);
        intent.putExtra("ohos.extra.param.key.form_customize", formInfo.getCustomizeParams());
        return Optional.of(intent);
    }

    /**
     * Returns empty only for null input. Any other input yields a FormInfo even when fields are
     * missing; getFormIntent rejects it later if a required name is empty.
     */
    public static Optional<FormInfo> getFormInfo(RecommendChildAbilityInputInfo input) {
        return Optional.ofNullable(input).map(data -> {
            FormInfo formInfo = new FormInfo();
            formInfo.setBundleName(data.getBundleName());
            formInfo.setModuleName(data.getModuleName());

            String abilityName = data.getAbilityName();
            formInfo.setAbilityName(abilityName);
            formInfo.setFormName(data.getFormName());

            // A dimension that is null or not an integer leaves the FormInfo's dimension at 0 and
            // sends 0 in the Bundle for direct service abilities. Example: "2" gives 2 in both
            // places, "abc" gives 0 in both.
            int dimension = 0;
            try {
                dimension = Integer.parseInt(data.getDimension());
                formInfo.setDimension(dimension);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getFormInfo -> occurs nfe");
            }

            // The id stays 0 until FormCallbackImpl replaces it with the acquired form's id.
            formInfo.setFormId(0L);

            Bundle bundle = new Bundle();

            String formIntentInfo = data.getFormIntentInfo();
            formInfo.setFormIntentInfo(formIntentInfo);
            if (!TextUtils.isEmpty(formIntentInfo)) {
                bundle.putString(KEY_REQUEST_PARAM_FORM_INTENT_INFO, formIntentInfo);
            }

            String serviceId = data.getServiceId();
            formInfo.setServiceId(serviceId);
            // Both the Java and JS direct service abilities receive serviceId, dimension and the
            // fixed grid size. Other abilities get only formIntentInfo, if it is set.
            if (isDirectServiceAbility(abilityName)) {
                bundle.putString(KEY_REQUEST_PARAM_SERVICE_ID, serviceId);
                bundle.putInt(KEY_REQUEST_PARAM_FORM_DIMENSION, dimension);
                bundle.putInt(KEY_REQUEST_PARAM_LAUNCHER_ROW, ROW);
                bundle.putInt(KEY_REQUEST_PARAM_LAUNCHER_COLUMN, COLUMN);
            }

            // Only the guidance ability gets the parent form id and pattern type extras, which are
            // logged and sent as given without checks.
            if (TextUtils.equals(FA_GUIDE_ABILITY, abilityName)) {
                long parentFormId = data.getParentFormId();
                String patternType = data.getPatternType();
                LogUtil.info(TAG,
                        "getFormInfo -> parentFormId = " + parentFormId + ", patternType = " + patternType);
                bundle.putLong("parentFormId", parentFormId);
                bundle.putString("patternType", patternType);
            }

            formInfo.setCustomizeParams(bundle);
            return formInfo;
        });
    }

    /**
     * The ability-name checks compare exact strings through TextUtils.equals, so null matches none
     * of the names.
     */
    public static boolean isDirectServiceAbility(String abilityName) {
        return (isDirectServiceJavaAbility(abilityName)
                || TextUtils.equals(abilityName, DIRECT_SERVICE_ABILITY_NAME_JS));
    }

    public static boolean isDirectServiceJavaAbility(String abilityName) {
        return TextUtils.equals(abilityName, DIRECT_SERVICE_ABILITY_NAME_JAVA);
    }

    /**
     * List.contains on the fixed two-name list; null returns false.
     */
    public static boolean isCombinedFaAbility(String abilityName) {
        return WX_ZFB_COMBINED_FA_ABILITY_NAMES.contains(abilityName);
    }

    public static boolean isCareCardAbility(String abilityName) {
        return TextUtils.equals(abilityName, CARE_CARD_ABILITY_NAMES);
    }

    /**
     * Describes a request and, once acquired, holds the host Form and its id. FormCallbackImpl
     * mutates the instance after the request and then caches it, so the same object is both the
     * request and the cache entry.
     */
    public static class FormInfo {
        // 请求来源页面
        private String pageSource;
        // 源应用的BundleName
        private String bundleName;
        // 源应用的ModuleName
        private String moduleName;
        // 源应用的abilityName
        private String abilityName;
        // 卡片名
        private String formName;
        /**
         * Numeric form size code; 0 when getFormInfo could not parse it.
         */
        private int dimension;
        /**
         * Holds 0 until the host returns a form. After that it is the id used to delete the form
         * and to find the entry on uninstall.
         */
        private long formId;
        private String serviceId;
        private String formIntentInfo;
        /**
         * Extra parameters sent to the host; equals and hashCode leave them out.
         */
        private Bundle customizeParams;
        /**
         * Set in onAcquired; a cached entry without a form counts as a miss.
         */
        private Form form;

        /**
         * Setters return this so calls can be chained, as in onAcquired.
         */
        public FormInfo setAbilityName(String abilityName) {
            this.abilityName = abilityName;
            return this;
        }

        public FormInfo setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public FormInfo setCustomizeParams(Bundle customizeParams) {
            this.customizeParams = customizeParams;
            return this;
        }

        public FormInfo setDimension(int dimension) {
            this.dimension = dimension;
            return this;
        }

        public FormInfo setForm(Form form) {
            this.form = form;
            return this;
        }

        public FormInfo setFormId(long formId) {
            this.formId = formId;
            return this;
        }

        public FormInfo setFormIntentInfo(String formIntentInfo) {
            this.formIntentInfo = formIntentInfo;
            return this;
        }

        public FormInfo setFormName(String formName) {
            this.formName = formName;
            return this;
        }

        public FormInfo setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public FormInfo setPageSource(String pageSource) {
            this.pageSource = pageSource;
            return this;
        }

        public FormInfo setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        /**
         * customizeParams and form are left out of the text.
         */
        @Override
        public String toString() {
            return "FormHelper.FormInfo("
                    + "pageSource=" + getPageSource()
                    + ", bundleName=" + getBundleName()
                    + ", moduleName=" + getModuleName()
                    + ", abilityName=" + getAbilityName()
                    + ", formName=" + getFormName()
                    + ", dimension=" + getDimension()
                    + ", formId=" + getFormId()
                    + ", serviceId=" + getServiceId()
                    + ", formIntentInfo=" + getFormIntentInfo()
                    + ")";
        }

        public String getPageSource() {
            return pageSource;
        }

        public String getBundleName() {
            return bundleName;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getAbilityName() {
            return abilityName;
        }

        public String getFormName() {
            return formName;
        }

        public int getDimension() {
            return dimension;
        }

        public long getFormId() {
            return formId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getFormIntentInfo() {
            return formIntentInfo;
        }

        public Bundle getCustomizeParams() {
            return customizeParams;
        }

        public Form getForm() {
            return form;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof FormInfo)) {
                return false;
            }

            FormInfo formInfo = (FormInfo) obj;
            // Equality covers page source, ability identity, form name, dimension, serviceId and
            // formIntentInfo. formId and form are left out so that a new request equals its
            // cached, acquired counterpart.
            return Objects.equals(pageSource, formInfo.pageSource)
                    && isEqualsForm(formInfo)
                    && isEqualsFormIntent(formInfo);
        }

        private boolean isEqualsForm(FormInfo formInfo) {
            return isEqualsAbility(formInfo)
                    && Objects.equals(formName, formInfo.formName)
                    && dimension == formInfo.dimension;
        }

        private boolean isEqualsAbility(FormInfo formInfo) {
            return Objects.equals(bundleName, formInfo.bundleName)
                    && Objects.equals(moduleName, formInfo.moduleName)
                    && Objects.equals(abilityName, formInfo.abilityName);
        }

        private boolean isEqualsFormIntent(FormInfo formInfo) {
            return Objects.equals(serviceId, formInfo.serviceId)
                    && Objects.equals(formIntentInfo, formInfo.formIntentInfo);
        }

        @Override
        public int hashCode() {
            // Sums the hashes of the fields equals compares, counting null and empty strings as 0,
            // so equal objects always hash alike. The sum ignores order: swapping the bundle and
            // module names gives the same hash.
            return (TextUtils.isEmpty(pageSource) ? 0 : pageSource.hashCode())
                    + (TextUtils.isEmpty(bundleName) ? 0 : bundleName.hashCode())
                    + (TextUtils.isEmpty(moduleName) ? 0 : moduleName.hashCode())
                    + (TextUtils.isEmpty(abilityName) ? 0 : abilityName.hashCode())
                    + (TextUtils.isEmpty(formName) ? 0 : formName.hashCode())
                    + dimension
                    + (TextUtils.isEmpty(serviceId) ? 0 : serviceId.hashCode())
                    + (TextUtils.isEmpty(formIntentInfo) ? 0 : formIntentInfo.hashCode());
        }
    }

    /**
     * Host callback bound to one request: it writes the acquired form back into that request's
     * FormInfo and forwards results to the caller's callback.
     */
    public static class FormCallbackImpl implements FormCallback {
        private final FormInfo mFormInfo;
        private final FetchDataCallBack<Form> mCallBack;

        public FormCallbackImpl(FormInfo formInfo, FetchDataCallBack<Form> callBack) {
            mFormInfo = formInfo;
            mCallBack = callBack;
        }

        @Override
        public void onAcquired(int result, Form form) {
            LogUtil.info(TAG, "onAcquired -> code = " + result + ", form = " + form);

            // A null form produces no callback, so the caller never hears about this result.
            if (Objects.isNull(mFormInfo) || Objects.isNull(form)) {
                LogUtil.warn(TAG, "onAcquired -> formInfo or form is invalid");
                return;
            }

            // The FormInfo gets its form and id before the caller is told and before caching, so
            // the cached entry is complete and its id can be used for deletion. The host's result
            // code is passed through unchanged, and the caller is notified before the entry enters
            // the cache.
            mFormInfo.setForm(form).setFormId(form.getId());
            doCallBack(mCallBack, form, result);
            addFormToCache(mFormInfo);
        }

        @Override
        public void onFormUninstalled(int id) {
            LogUtil.info(TAG, "onFormUninstalled -> formId = " + id);

            if (Objects.isNull(mFormInfo)) {
                LogUtil.warn(TAG, "onFormUninstalled -> formInfo is invalid");
                return;
            }

            // The caller gets a null form with -1. Then the entry is removed by the id the host
            // reported, not by this FormInfo, and host deletion is requested for that id.
            doCallBack(mCallBack, null, -1);
            removeFormFromCache(id);
        }
    }
}
