/*
 * Returns the OAID held by the MiitPlugin singleton.
 */
package com.wx.common.tools;

import com.wx.plugin.action.MiitPlugin;

public class Utils {
    public String getOAID(){
        return MiitPlugin.getInstance().getOaid2();
    }
}
