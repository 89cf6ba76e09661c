/*
 * Collects event, session, position, type and motion values for a dialog report. Each setter
 * returns this, so calls chain, as in new DialogReportInfo().setEventId(a).setSessionId(b). The
 * subclass NewAcquisitionDialogReportInfo adds fields in the same style.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * Dialog reportInfo.
 *
 */
public class DialogReportInfo {
    private String eventId;

    private String sessionId;

    private String dialogPosition;

    /**
     * Starts as "default" rather than null, so a report built without setDialogType still carries
     * a type.
     */
    private String dialogType = "default";

    /**
     * -1 is the value readers see when setMotionId was never called.
     */
    private int motionId = -1;

    public String getEventId() {
        return eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDialogPosition() {
        return dialogPosition;
    }

    public int getMotionId() {
        return motionId;
    }

    public String getDialogType() {
        return dialogType;
    }

    public DialogReportInfo setDialogPosition(String dialogPosition) {
        this.dialogPosition = dialogPosition;
        return this;
    }

    public DialogReportInfo setDialogType(String dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public DialogReportInfo setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public DialogReportInfo setMotionId(int motionId) {
        this.motionId = motionId;
        return this;
    }

    public DialogReportInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
