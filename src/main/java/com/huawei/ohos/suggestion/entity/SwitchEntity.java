/*
 * Holds seven boolean switch states with setters and is-getters and no logic between them. A new
 * instance starts with six switches on and only useLocationForImproveSwitchState off. A caller
 * that fills it from partial data therefore leaves the missing switches at these defaults rather
 * than at false.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * Switch entity.
 *
 */
public class SwitchEntity {
    /**
     * The true initializer overrides Java's false default for booleans; removing it would turn
     * this switch off on every instance that is never set.
     */
    private boolean improvePlanSwitchState = true;

    private boolean personalizedSwitchState = true;

    private boolean personalizedAdsSwitchState = true;

    private boolean openLocationSwitchState = true;

    private boolean hapSmartInstallSwitchState = true;

    /**
     * The only switch that starts off; changing this initializer changes what an unset instance
     * reports.
     */
    private boolean useLocationForImproveSwitchState = false;

    /**
     * The accessors are setHasBubbleTranslateSwitchState and isHasBubbleTranslateSwitchState, so
     * bean-style mapping sees a property named hasBubbleTranslateSwitchState.
     */
    private boolean hasBubbleTranslateSwitchState = true;

    public void setHapSmartInstallSwitchState(boolean hapSmartInstallSwitchState) {
        this.hapSmartInstallSwitchState = hapSmartInstallSwitchState;
    }

    public void setHasBubbleTranslateSwitchState(boolean hasBubbleTranslateSwitchState) {
        this.hasBubbleTranslateSwitchState = hasBubbleTranslateSwitchState;
    }

    public void setImprovePlanSwitchState(boolean improvePlanSwitchState) {
        this.improvePlanSwitchState = improvePlanSwitchState;
    }

    public void setOpenLocationSwitchState(boolean openLocationSwitchState) {
        this.openLocationSwitchState = openLocationSwitchState;
    }

    public void setPersonalizedAdsSwitchState(boolean personalizedAdsSwitchState) {
        this.personalizedAdsSwitchState = personalizedAdsSwitchState;
    }

    public void setPersonalizedSwitchState(boolean personalizedSwitchState) {
        this.personalizedSwitchState = personalizedSwitchState;
    }

    public void setUseLocationForImproveSwitchState(boolean useLocationForImproveSwitchState) {
        this.useLocationForImproveSwitchState = useLocationForImproveSwitchState;
    }

    public boolean isImprovePlanSwitchState() {
        return improvePlanSwitchState;
    }

    public boolean isPersonalizedSwitchState() {
        return personalizedSwitchState;
    }

    public boolean isPersonalizedAdsSwitchState() {
        return personalizedAdsSwitchState;
    }

    public boolean isOpenLocationSwitchState() {
        return openLocationSwitchState;
    }

    public boolean isHapSmartInstallSwitchState() {
        return hapSmartInstallSwitchState;
    }

    public boolean isUseLocationForImproveSwitchState() {
        return useLocationForImproveSwitchState;
    }

    public boolean isHasBubbleTranslateSwitchState() {
        return hasBubbleTranslateSwitchState;
    }
}
