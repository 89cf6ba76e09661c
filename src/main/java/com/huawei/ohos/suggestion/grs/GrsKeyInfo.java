/*
 * Holds, for one business name, the preference key under which its last GRS refresh time is stored
 * and the address names it may be queried with. GrsHelper treats the first address as the default
 * and the whole list as the set of allowed addresses.
 */
package com.huawei.ohos.suggestion.grs;

import java.util.List;

/**
 * grs缓存信息类
 *
 */
public class GrsKeyInfo {
    private String lastTimeRefreshGrsUrl;
    private List<String> address;

    public GrsKeyInfo(String lastTimeRefreshGrsUrl, List<String> address) {
        this.lastTimeRefreshGrsUrl = lastTimeRefreshGrsUrl;
        this.address = address;
    }

    public String getLastTimeRefreshGrsUrl() {
        return lastTimeRefreshGrsUrl;
    }

    public void setLastTimeRefreshGrsUrl(String lastTimeRefreshGrsUrl) {
        this.lastTimeRefreshGrsUrl = lastTimeRefreshGrsUrl;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }
}
