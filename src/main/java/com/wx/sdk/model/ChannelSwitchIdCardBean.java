package com.wx.sdk.model;

/**
 * Channel real-name switch, false until set.
 */
public class ChannelSwitchIdCardBean {
    public boolean s;

    /**
     * Plain getter; the field is also public and can be set directly.
     */
    public boolean isS() {
        return s;
    }
}
