package com.huawei.ohos.suggestion.mvp.model.repository;

/**
 * search api
 *
 * @param <T> search type
 */
public interface ISearchApi<T> {
    /**
     * search
     *
     * @param query query code
     * @return search result
     */
    T search(String query);
}
