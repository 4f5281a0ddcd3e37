/*
 * Forwards role events to DataUploader and keeps the last SubmitData so resendSubmit can send it
 * again through upOnline. Each submit method sets that event's retry counter to 3 before the
 * upload call sees it.
 */
package com.wx.report;

import com.wx.data.DataUploader;
import com.wx.platform.model.SubmitData;

public class ReportHelper {
    public static ReportHelper instance;
    /**
     * Null until a submit method runs, so an earlier resendSubmit passes null.
     */
    public SubmitData submitData;

    public static ReportHelper getInstance() {
        if(instance==null){
            synchronized (ReportHelper.class){
                if (instance==null){
                    instance = new ReportHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Both activation reports, in this order; AdController.scheduleFlush calls this after 3000 ms.
     */
    public void flushPendingReports() {
        DataUploader.activate();
        DataUploader.reportActivate();
    }

    public void resendSubmit() {
        DataUploader.upOnline(this.submitData);
    }

    public void submitCreateRole(SubmitData data) {
        this.submitData = data;
        DataUploader.createRoleRetries = 3;
        DataUploader.createRole(data);
        DataUploader.postNewAdCreateRole(data);
    }

    public void submitEnterServer(SubmitData data) {
        this.submitData = data;
        DataUploader.enterGameRetries = 3;
        DataUploader.enterGame(data);
        DataUploader.postNewAdLogin(data);
    }

    public void submitLevelUp(SubmitData data) {
        this.submitData = data;
        DataUploader.upLevelRetries = 3;
        DataUploader.upLevel(data);
    }
}
