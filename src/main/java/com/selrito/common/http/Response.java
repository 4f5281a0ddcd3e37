/*
 * Immutable HTTP result made through the nested Builder, whose build copies every field into a new
 * instance; fields never set stay 0 or null. Only the body and a 2xx success test are exposed.
 */
package com.selrito.common.http;

public class Response {

    private final int code;
    private final int contentLenth;
    private final String message;
    private final String method;
    private final String contentType;
    private final String body;

    private Response(Builder builder) {
        code = builder.code;
        contentLenth = builder.contentLenth;
        message = builder.message;
        method = builder.method;
        contentType = builder.contentType;
        body = builder.body;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccessful() {
        // True for 200 through 299: 204 passes, while 304 and a code never set (0) fail.
        return code >= 200 && code < 300;
    }

    /**
     * Each setter stores one value and returns this builder; setting a field twice keeps the later
     * value, and one builder can build several responses.
     */
    public static class Builder {
        private int code;
        private int contentLenth;
        private String message;
        private String method;
        private String contentType;
        private String body;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder contentLenth(int contentLenth) {
            this.contentLenth = contentLenth;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
