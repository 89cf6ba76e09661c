/*
 * Holds one process-wide PrivacySwitchInterface behind a lazily created singleton.
 */
package com.huawei.ohos.suggestion;

/**
 * privacy switch
 *
 */
public class PrivacySwitchModule {
    private PrivacySwitchModule() {
    }

    /**
     * getInstance
     *
     * @return PrivacySwitchModule instance
     */
    public static PrivacySwitchModule getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * creation thread-safe.
     */
    public static class SingleTonHolder {
        public static final PrivacySwitchModule INSTANCE = new PrivacySwitchModule();
    }

    /**
     * get privacySwitchModule
     *
     * @return privacySwitchModule
     */
    public PrivacySwitchInterface getPrivacySwitchModule() {
        return mPrivacySwitchInterface;
    }

    /**
     * set privacySwitchModule
     *
     * @param privacySwitchInterface privacySwitchInterface
     */
    public void setPrivacySwitchModule(PrivacySwitchInterface privacySwitchInterface) {
        this.mPrivacySwitchInterface = privacySwitchInterface;
    }

    /**
     * Stays null until setPrivacySwitchModule runs. HiSuggestionApplication calls it only outside
     * the ":secondary" process.
     */
    public PrivacySwitchInterface mPrivacySwitchInterface;
}
