/*
 * Groups six switches under the fields userReg, defaultAccountLogin, wxAppLogin, kefu, xieyi and
 * accountLogin, each a nested static class holding one boolean s. Reading a switch takes two
 * steps, such as getKefu().isS(). The first step returns null for any switch that was never set,
 * so callers must check it before calling isS.
 */
package com.wx.sdk.model;

public class SwitchBoolBean {

    /**
     * Each field is null until its setter runs; this class creates none of them.
     */
    public UserRegBean userReg;
    public DefaultAccountLoginBean defaultAccountLogin;
    public WxAppLogin wxAppLogin;
    public KefuBean kefu;
    public XieyiBean xieyi;
    public AccountLoginBean accountLogin;

    public AccountLoginBean getAccountLogin() {
        return accountLogin;
    }

    public DefaultAccountLoginBean getDefaultAccountLogin() {
        return defaultAccountLogin;
    }

    public KefuBean getKefu() {
        return kefu;
    }

    public UserRegBean getUserReg() {
        return userReg;
    }

    public WxAppLogin getWxAppLogin() {
        return wxAppLogin;
    }

    public XieyiBean getXieyi() {
        return xieyi;
    }

    public void setAccountLogin(AccountLoginBean accountLogin) {
        this.accountLogin = accountLogin;
    }

    public void setDefaultAccountLogin(DefaultAccountLoginBean defaultAccountLogin) {
        this.defaultAccountLogin = defaultAccountLogin;
    }

    public void setKefu(KefuBean kefu) {
        this.kefu = kefu;
    }

    public void setUserReg(UserRegBean userReg) {
        this.userReg = userReg;
    }

    public void setWxAppLogin(WxAppLogin wxAppLogin) {
        this.wxAppLogin = wxAppLogin;
    }

    public void setXieyi(XieyiBean xieyi) {
        this.xieyi = xieyi;
    }

    /**
     * The six nested classes have identical bodies but are distinct types, so an instance of one
     * cannot be stored in a field declared as another.
     */
    public static class UserRegBean {
        /**
         * s is a primitive boolean, so a nested object that exists but was never given a value
         * reports false.
         */
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }

    public static class DefaultAccountLoginBean {
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }

    public static class WxAppLogin {
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }

    public static class KefuBean {
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }

    public static class XieyiBean {
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }

    public static class AccountLoginBean {
        public boolean s;

        public boolean isS() {
            return s;
        }

        public void setS(boolean s) {
            this.s = s;
        }
    }
}
