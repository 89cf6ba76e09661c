/*
 * Sends configuration changes to registered callbacks through a lazily created singleton. register
 * adds a callback unless it is already present, and post calls each callback in registration order
 * with the new Configuration.
 */
package com.huawei.ohos.suggestion.controller;

import android.content.res.Configuration;

import com.huawei.ohos.suggestion.receivers.ReceiverCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfigurationChangeObserver
 *
 */
public class ConfigurationChangeObserver {
    /**
     * Callbacks stay in registration order, which is the order post notifies them in.
     */
    public List<ConfigurationChangeCallback> mCallBack = new ArrayList<>();

    private ConfigurationChangeObserver() {
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization ensures only one instance is made.
     */
    public static class InstanceHolder {
        public static final ConfigurationChangeObserver INSTANCE = new ConfigurationChangeObserver();
    }

    /**
     * getInstance
     *
     * @return ConfigurationChangeObserver
     */
    public static ConfigurationChangeObserver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * register
     *
     * @param callback callback
     */
    public void register(ConfigurationChangeCallback callback) {
        // The duplicate check uses equals, so a callback registered twice is still notified only
        // once.
        if (mCallBack.contains(callback)) {
            return;
        }
        mCallBack.add(callback);
    }

    /**
     * unRegister
     *
     * @param callback callback
     */
    public void unRegister(ReceiverCallback callback) {
        mCallBack.remove(callback);
    }

    /**
     * post change
     *
     * @param newConfig newConfig
     */
    public void post(Configuration newConfig) {
        mCallBack.forEach((callback) -> {
            // Null entries are skipped rather than called; returning from the lambda just moves on
            // to the next callback.
            if (callback == null) {
                return;
            }
            callback.onConfigurationChanged(newConfig);
        });
    }

    public interface ConfigurationChangeCallback {
        void onConfigurationChanged(Configuration newConfig);
    }
}
