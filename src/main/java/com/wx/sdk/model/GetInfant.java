/*
 * Wraps a single Infant reference with a getter and setter; it is null until set.
 */
package com.wx.sdk.model;

public class GetInfant {

    public Infant infant;

    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

}
