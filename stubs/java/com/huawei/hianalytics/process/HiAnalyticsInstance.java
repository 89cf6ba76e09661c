// Stand-in for the analytics SDK class com.huawei.hianalytics.process.HiAnalyticsInstance: records events in memory; onReport flushes them (nothing is uploaded).
package com.huawei.hianalytics.process;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private final String tag;

    private HiAnalyticsConfig operConf;

    private HiAnalyticsConfig maintConf;

    private final List<Event> pendingEvents = new ArrayList<>();

    private final List<Event> reportedEvents = new ArrayList<>();

    private String appId;

    private HiAnalyticsInstance(String tag, HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf) {
        this.tag = tag;
        this.operConf = operConf;
        this.maintConf = maintConf;
    }

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public String getAppid() {
        return appId;
    }

    /**
     * Null values are recorded as JSON null.
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> content) {
        onEvent(type, eventId, content == null ? new JSONObject() : new JSONObject(content));
    }

    public synchronized void onEvent(int type, String eventId, JSONObject content) {
        if (TextUtils.isEmpty(eventId)) {
            HiLog.w(TAG, "onEvent: empty event id, dropped");
            return;
        }
        pendingEvents.add(new Event(type, eventId, content == null ? new JSONObject() : content));
    }

    /**
     * Moves the pending events of this type to the reported list.
     */
    public synchronized void onReport(int type) {
        int count = 0;
        Iterator<Event> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            if (event.type == type) {
                iterator.remove();
                reportedEvents.add(event);
                count++;
            }
        }
        HiAnalyticsConfig config = type == 0 ? operConf : maintConf;
        HiLog.i(TAG, tag + " flushed " + count + " events of type " + type
                + (config == null ? ", channel not configured" : ""));
    }

    private synchronized void updateConf(HiAnalyticsConfig newOperConf, HiAnalyticsConfig newMaintConf) {
        operConf = newOperConf;
        maintConf = newMaintConf;
    }

    public synchronized List<Event> getPendingEvents() {
        return new ArrayList<>(pendingEvents);
    }

    public synchronized List<Event> getReportedEvents() {
        return new ArrayList<>(reportedEvents);
    }

    public static final class Event {
        public final int type;

        public final String eventId;

        public final JSONObject content;

        public final long time;

        Event(int type, String eventId, JSONObject content) {
            this.type = type;
            this.eventId = eventId;
            this.content = content;
            this.time = System.currentTimeMillis();
        }
    }

    public static class Builder {
        private final Context context;

        private HiAnalyticsConfig operConf;

        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig operConf) {
            this.operConf = operConf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig maintConf) {
            this.maintConf = maintConf;
            return this;
        }

        /**
         * Returns null without a context or tag; an instance already registered under the tag is
         * returned as it is.
         */
        public HiAnalyticsInstance create(String tag) {
            if (context == null || TextUtils.isEmpty(tag)) {
                HiLog.w(TAG, "create: context or tag is empty");
                return null;
            }
            return HiAnalyticsManager.register(tag, new HiAnalyticsInstance(tag, operConf, maintConf));
        }

        /**
         * Applies this builder's configs to the instance registered under the tag, keeping its
         * events; without one it creates the instance.
         */
        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance existing = TextUtils.isEmpty(tag) ? null : HiAnalyticsManager.getInstanceByTag(tag);
            if (existing == null) {
                return create(tag);
            }
            existing.updateConf(operConf, maintConf);
            return existing;
        }
    }
}
