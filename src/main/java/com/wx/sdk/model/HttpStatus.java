package com.wx.sdk.model;

/**
 * Models a response made of an integer result and a nested DataBean carrying an error code,
 * message, id card string, status and bind flag. DataBean is an inner class rather than a static
 * one, so creating one outside this class needs an existing HttpStatus instance, as in status.new
 * DataBean().
 */
public class HttpStatus {
    public DataBean data;
    public int result;
    public static final int RESULTCODE = 1;

    public DataBean getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }


    public class DataBean {
        public int errorcode;
        public boolean longmsg;
        public String msg;
        public String idcard;
        public int status;
        /**
         * bind starts as true, so a DataBean whose bind is never set reports true from isBind. The
         * other fields start at 0, false or null.
         */
        public boolean bind = true;

        public int getErrorcode() {
            return errorcode;
        }

        public boolean getLongmsg() {
            return longmsg;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public boolean isBind() {
            return bind;
        }

        /**
         * Despite its is prefix, this returns the idcard string, which may be null.
         */
        public String isIdcard() {
            return idcard;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setLongmsg(boolean longmsg) {
            this.longmsg = longmsg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


}
