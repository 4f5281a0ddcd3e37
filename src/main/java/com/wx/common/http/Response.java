/*
 * Holds the parsed result of an HTTP call: status code, message, method, content type, body and
 * length. A Response is built by filling a nested ResponseBuilder through its chained setters and
 * calling build(), which copies every builder field into the new Response. All fields stay public
 * and mutable after construction, so setters or direct writes can change a built Response. Fields
 * the builder never set come out as 0 for the numbers and null for the strings.
 */
package com.wx.common.http;

public class Response {

    public int code;
    public int contentLenth;
    public String message;
    public String method;
    public String contentType;
    public String body;


    /**
     * Copies each builder field through the builder's static accessors; later changes to the
     * builder don't reach this Response.
     */
    public Response(ResponseBuilder builder){
        this.code = ResponseBuilder.getCode2(builder);
        contentLenth = ResponseBuilder.getContentLength(builder);
        message = ResponseBuilder.getMessage2(builder);
        method = ResponseBuilder.getMethod2(builder);
        contentType = ResponseBuilder.getContentType2(builder);
        body = ResponseBuilder.getBody2(builder);
    }

    public String getBody() {
        return body;
    }

    public int getContentLenth() {
        return contentLenth;
    }

    public int getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    /**
     * True only for 2xx codes, e.g. 200 or 204 give true, while 199, 300 or an unset code of 0
     * give false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentLenth(int contentLenth) {
        this.contentLenth = contentLenth;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new
     * ResponseBuilder().setCode2(200).setBody2("ok").build().
     */
    public static class ResponseBuilder {
        public int code;
        public String message;
        public String method;
        public String contentType;
        public String body;
        public int contentLength;

        public static int getCode2(ResponseBuilder b) {
            return b.code;
        }

        public static int getContentLength(ResponseBuilder b) {
            return b.contentLength;
        }

        public static String getMessage2(ResponseBuilder b) {
            return b.message;
        }

        public static String getMethod2(ResponseBuilder b) {
            return b.method;
        }

        public static String getContentType2(ResponseBuilder b) {
            return b.contentType;
        }

        public static String getBody2(ResponseBuilder b) {
            return b.body;
        }

        public ResponseBuilder setCode2(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public ResponseBuilder setMessage2(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setMethod2(String method) {
            this.method = method;
            return this;
        }

        public ResponseBuilder setBody2(String body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setContentType2(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Can be called more than once, and each call yields a separate Response from the
         * builder's current values.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
