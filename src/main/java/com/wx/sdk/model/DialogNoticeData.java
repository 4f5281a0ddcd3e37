package com.wx.sdk.model;

import java.util.List;

/**
 * Scrolling notice and buoy icon settings.
 */
public class DialogNoticeData {
    public NoticeData notice_data;
    public DialogData dialog_data;

    /**
     * isShow "1" turns the notice on; time is in minutes.
     */
    public static class NoticeData {
        /**
         * All fields are strings and null unless set, so time must be parsed, e.g. "5" for five
         * minutes.
         */
        public String isShow;
        public String data;
        public String url;
        public String time;
    }

    /**
     * iconshow "yes" shows the buoy; iconinfo lists the buoy centre's icons.
     */
    public static class DialogData {
        public String iconshow;
        /**
         * Null unless set; check it before iterating.
         */
        public List<Iconinfo> iconinfo;

        public static class Iconinfo {
            public String link;
            public String type;
            public String pic;
        }
    }
}
