/*
 * Extends DialogReportInfo with two ints, addDimension and dialogStage, both 0 until set.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * New acquisition dialog ReportInfo.
 *
 */
public class NewAcquisitionDialogReportInfo extends DialogReportInfo {
    private int addDimension;

    private int dialogStage;

    /**
     * Returns the subclass type so a chain can go on with subclass setters. Calling an inherited
     * setter first returns DialogReportInfo, and setAddDimension can then no longer be chained.
     */
    public NewAcquisitionDialogReportInfo setAddDimension(int addDimension) {
        this.addDimension = addDimension;
        return this;
    }

    public NewAcquisitionDialogReportInfo setDialogStage(int dialogStage) {
        this.dialogStage = dialogStage;
        return this;
    }

    public int getAddDimension() {
        return addDimension;
    }

    public int getDialogStage() {
        return dialogStage;
    }
}
