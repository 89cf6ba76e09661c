package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity;

import androidx.annotation.Keep;

/**
 * One blacklisted portfolio (a group of services): its name, description and icon url.
 */
@Keep
public class BlackPortfolioInfoEntity {
    private String portfolioName;

    private String portfolioDes;

    private String portfolioIconUrl;

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getPortfolioDes() {
        return portfolioDes;
    }

    public String getPortfolioIconUrl() {
        return portfolioIconUrl;
    }
}
