package com.wx.layouts;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int channel_bt=2131100014;
        public static final int channel_icon=2131100015;
        public static final int channel_logo=2131100016;
        private drawable() {
        }
    }

    public static final class id {
        public static final int SubmitUserInfo=2131165596;
        public static final int SubmitUserInfo1=2131165597;
        public static final int SubmitUserInfo2=2131165598;
        public static final int ad_load_play=2131165599;
        public static final int exit=2131165603;
        public static final int init=2131165605;
        public static final int login=2131166302;
        public static final int logout=2131166303;
        public static final int pay_money=2131166306;
        public static final int result=2131166307;
        public static final int share=2131166313;
        public static final int switch_account=2131166319;
        private id() {
        }
    }

    public static final class layout {
        public static final int channel_main=2131296352;
        private layout() {
        }
    }

    public static final class string {
        public static final int app_channel=2131493178;
        private string() {
        }
    }
}
