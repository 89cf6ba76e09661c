/*
 * Asks XiaoyiManager to search for a query and parses the JSON string under the "searchFaResult"
 * key of the returned Bundle into a list of RecommendChildAbilityInputInfo.
 */
package com.huawei.ohos.suggestion.mvp.model.repository.impl;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.repository.ISearchApi;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * search from xiaoyi fa
 */
public class AbilitySearchFromDb implements ISearchApi<List<RecommendChildAbilityInputInfo>> {
    private static final String TAG = "AbilitySearchFromDb";

    @Override
    public List<RecommendChildAbilityInputInfo> search(String query) {
        // A null Bundle, a Bundle without the key, or a null parse result all fall through to a
        // new empty list, so callers never get null.
        return Optional.ofNullable(XiaoyiManager.getInstance().searchFa(query))
                .filter(bundle -> bundle.containsKey("searchFaResult"))
                .map(bundle -> {
                    String result = bundle.getString("searchFaResult", "");
                    LogUtil.info(TAG, "search from db -> " + result);
                    return result;
                })
                .map(gson -> GsonUtil.fromJsonArray(gson, RecommendChildAbilityInputInfo.class))
                .orElseGet(() -> new ArrayList<>(0));
    }
}
