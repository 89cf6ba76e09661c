// Stand-in for the ads SDK interface com.huawei.openalliance.ad.inter.data.ImageInfo: one image of an ad.
package com.huawei.openalliance.ad.inter.data;

public interface ImageInfo {
    String getUrl();
}
