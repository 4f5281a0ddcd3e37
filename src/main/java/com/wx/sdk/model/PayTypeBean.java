/*
 * Holds a firstChoice string, a list of strings pt and a list of PdBean entries, each pairing a
 * desc with its own pt string.
 */
package com.wx.sdk.model;

import java.util.List;

/**
 * 支付渠道参数
 */
public class PayTypeBean {
    public String firstChoice;
    public List<String> pt;
    public List<PdBean> pd;

    public String getFirstChoice() {
        return firstChoice;
    }

    /**
     * Returns the stored list itself, so a change made through this reference is seen by every
     * holder of it. It is null when never set.
     */
    public List<PdBean> getPd() {
        return pd;
    }

    public List<String> getPt() {
        return pt;
    }

    public void setFirstChoice(String firstChoice) {
        this.firstChoice = firstChoice;
    }

    public void setPd(List<PdBean> pd) {
        this.pd = pd;
    }

    public void setPt(List<String> pt) {
        this.pt = pt;
    }

    /**
     * Static nested class, so a PdBean can be created without a PayTypeBean instance.
     */
    public static class PdBean {
        public String desc;
        public String pt;

        public String getDesc() {
            return desc;
        }

        public String getPt() {
            return pt;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }
    }
}
