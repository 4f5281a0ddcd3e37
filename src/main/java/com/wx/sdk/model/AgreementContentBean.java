/*
 * Holds three text fields: firstContent, infantContent and secondaryContent. Each is public and
 * also reachable through a plain getter and setter. Nothing here checks or changes the values, so
 * any of them may be null until set.
 */
package com.wx.sdk.model;

public class AgreementContentBean {
    public String firstContent;
    public String infantContent;
    public String secondaryContent;

    public String getFirstContent() {
        return firstContent;
    }

    public String getInfantContent() {
        return infantContent;
    }

    public String getSecondaryContent() {
        return secondaryContent;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public void setInfantContent(String infantContent) {
        this.infantContent = infantContent;
    }

    public void setSecondaryContent(String secondaryContent) {
        this.secondaryContent = secondaryContent;
    }
}
