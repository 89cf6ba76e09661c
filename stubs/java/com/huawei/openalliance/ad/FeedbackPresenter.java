// Stand-in for the ads SDK class com.huawei.openalliance.ad.FeedbackPresenter: no ad service to send feedback to, so picks are only logged.
package com.huawei.openalliance.ad;

import android.content.Context;

import com.huawei.openalliance.ad.db.bean.ContentRecord;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;

import java.util.List;

public class FeedbackPresenter implements FeedbackCallback {
    private static final String TAG = "FeedbackPresenter";

    private final AdLinkResolver linkResolver;

    private ContentRecord contentRecord;

    public FeedbackPresenter(Context context, AdLinkResolver linkResolver) {
        this.linkResolver = linkResolver;
    }

    @Override
    public void setContentRecord(ContentRecord record) {
        this.contentRecord = record;
    }

    @Override
    public void handleLike(List<FeedbackInfo> selected) {
        Logger.info(TAG, "handleLike %d items, ad service not available", selected == null ? 0 : selected.size());
    }

    @Override
    public void handleDislike(List<FeedbackInfo> selected) {
        Logger.info(TAG, "handleDislike %d items, ad service not available", selected == null ? 0 : selected.size());
    }
}
