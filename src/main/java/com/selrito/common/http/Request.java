/*
 * Describes one HTTP call collected by a Builder and performs it with HttpURLConnection. The
 * Builder gathers URL, method, URL-encoded parameters, headers, a body string and timeouts; the
 * constructor copies them and installs default headers unless the builder supplied its own.
 * execute opens and configures the connection (GET folds parameters into the query string, POST
 * writes them and the string body after connecting), then turns the reply into a Response and
 * disconnects. executeAsync runs that same execute inside an HttpAsyncTask so the callback fires
 * with the result.
 */
package com.selrito.common.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：request的建造者模式
 */
public class Request implements HeaderKey, HeaderValue {

    //请求URL
    private String url = "";
    //请求方式
    private HttpMethod method;
    //键值对请求参数
    private List<String> params = null;
    //请求头
    private List<String> headers = new ArrayList<>();
    //编码方式
    private String encodeMethod;
    //连接超时时间
    private int connectTimeOut;
    //读取超时时间
    private int readTimeOut;
    //设置该连接是否可以接收数据
    private boolean isDoInput;
    //设置该连接是否可以传送数据
    private boolean isDoOutPut;
    //是否使用缓存
    private boolean isUseCaches;
    //请求字符串
    private String jsonString = "";
    /**
     * Assigned by get or post during execute and read by response; it stays null until a request
     * has been sent.
     */
    private HttpURLConnection connection = null;
    /**
     * Set by newRequest for this request; executeAsync hands it on.
     */
    private HttpCallBack mCallBack;

    /**
     * Headers and params are flat lists of alternating names and values, a name at each even index
     * and its value right after; connectionHeaders and both parameter writers rely on that
     * pairing.
     */
    public Request(Builder builder) {
        //初始化请求头
        headers.add(CONTENT_TYPE);
        headers.add(CONTENT_TYPE_VALUE);
        headers.add(CONNECTION);
        headers.add(CONNECTION_VALUE);
        headers.add(ACCEPT_CHARSET);
        headers.add(ACCEPT_CHARSET_VALUE);
        headers.add(CONTENTYPE);
        headers.add(CONTENTYPE_VALUE);

        //从建造者复制属性
        url = builder.url;
        params = builder.params;
        jsonString = builder.jsonString;
        method = builder.method;
        //编码方式
        encodeMethod = builder.encodeMethod;
        connectTimeOut = builder.connectTimeOut;
        readTimeOut = builder.readTimeOut;
        isDoInput = builder.isDoInput;
        isDoOutPut = builder.isDoOut;
        isUseCaches = builder.isUseCaches;

        //如果建造者配置了请求头就替换默认请求头
        if (builder.headers != null && builder.headers.size() > 0) {
            // Custom headers replace the whole default set instead of merging, so a builder that
            // adds a single header also drops the default Content-type.
            headers = builder.headers;
        }
    }

    /**
     * Stores the callback on the built request, so its executeAsync sees it.
     */
    public static Request newRequest(Builder builder, HttpCallBack callBack) {
        Request request = new Request(builder);
        request.mCallBack = callBack;
        return request;
    }

    /**
     * 异步执行请求
     */
    public void executeAsync() {
        // The task runs execute on a background thread and reports to mCallBack; with no callback
        // set the result is dropped.
        HttpAsyncTask mTask = new HttpAsyncTask(this, connection, mCallBack);
        mTask.execute();
    }

    /**
     * 同步执行请求
     */
    public Response execute() throws Exception {
        // Any method other than POST, GET included, takes the GET path.
        if (method == HttpMethod.POST) {
            post();
        } else {
            get();
        }
        // get and post either assign connection or throw, so reaching here means a sent request
        // whose reply response can read.
        return connection != null ? response(connection) : null;
    }

    /**
     * GET请求
     */
    private void get() throws Exception {
        // Parameters go into the query string rather than a body, which is why output is forced
        // off below whatever isDoOutPut says.
        URL m_url = new URL(getUrl(url));
        connection = (HttpURLConnection) m_url.openConnection();
        //设置请求方式
        connection.setRequestMethod(String.valueOf(method));
        //设置连接超时
        connection.setConnectTimeout(connectTimeOut);
        //设置读取超时
        connection.setReadTimeout(readTimeOut);
        //设置该连接是否可以接收数据
        connection.setDoInput(isDoInput);
        //设置该连接是否可以传送数据
        connection.setDoOutput(false);
        //是否使用缓存
        connection.setUseCaches(isUseCaches);
        //请求头
        connectionHeaders();

        connection.connect();
    }

    /**
     * POST请求
     */
    private void post() throws Exception {
        // POST uses the URL unchanged; its parameters travel in the body written after connect.
        URL m_url = new URL(url);
        connection = (HttpURLConnection) m_url.openConnection();
        //设置请求方式
        connection.setRequestMethod(String.valueOf(method));
        //设置连接超时
        connection.setConnectTimeout(connectTimeOut);
        //设置读取超时
        connection.setReadTimeout(readTimeOut);
        //设置该连接是否可以接收数据
        connection.setDoInput(isDoInput);
        //设置该连接是否可以传送数据
        connection.setDoOutput(isDoOutPut);
        //是否使用缓存
        connection.setUseCaches(isUseCaches);
        //请求头
        connectionHeaders();

        // Headers and flags have to be set before connect, and the body is written only afterwards
        // through getOutputStream.
        connection.connect();

        //请求字符串
        postBody();
    }

    /**
     * POST请求字符串配置
     */
    private void postBody() throws Exception {
        // Both writers run in this order on the same output stream; each skips itself when it has
        // nothing to send.
        postForm();
        postString();

    }

    /**
     * POST请求map形式数据配置
     */
    private void postForm() throws Exception {
        if (params != null && params.size() > 0) {
            StringBuilder body = new StringBuilder();
            // Steps by two through the pairs; for example [a,1,b,2] builds a=1&b=2& before the
            // trailing ampersand is cut.
            for (int i = 0; i < params.size(); i = i + 2) {
                body.append(params.get(i));
                body.append("=");
                body.append(params.get(i + 1));
                body.append("&");
            }
            body.deleteCharAt(body.length() - 1);
            if (connection != null) {
                OutputStream os = connection.getOutputStream();
                // Bytes use encodeMethod, the charset Builder.params used for URL-encoding unless
                // encodeMethod was changed after the params were added.
                os.write(body.toString().getBytes(encodeMethod));
            }
        }
    }

    /**
     * POST请求字符串数据配置
     */
    private void postString() throws IOException {
        // A null or empty jsonString writes nothing, so a POST with neither params nor string
        // sends no body bytes.
        if (connection != null && (jsonString != null && !jsonString.isEmpty())) {
            OutputStream os = connection.getOutputStream();
            os.write(jsonString.getBytes(encodeMethod));
        }
    }

    /**
     * 请求头配置
     */
    private void connectionHeaders() {
        if (connection != null && (headers != null && headers.size() > 0)) {
            // Applies each name/value pair in order; a repeated name ends with its last value
            // because setRequestProperty replaces an earlier one.
            for (int i = 0; i < headers.size(); i = i + 2) {
                connection.setRequestProperty(headers.get(i), headers.get(i + 1));
            }
        }
    }

    /**
     * 转换URL
     */
    private String getUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i = i + 2) {
                sb.append(params.get(i));
                sb.append("=");
                sb.append(params.get(i + 1));
                sb.append("&");
            }
        }
        // The character removed is the last ampersand, or the question mark itself when there are
        // no params; for example url x with [a,1] gives x?a=1, and with none gives x.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 将HttpURLConnection转换为Reponse
     */
    private Response response(HttpURLConnection connection) throws IOException {
        // Reading the code and input stream waits for the server; for an error status
        // HttpURLConnection's getInputStream throws, so such replies reach the caller as an
        // exception from execute instead of a Response.
        Response.Builder builder = new Response.Builder();
        builder.code(connection.getResponseCode())
                .contentLenth(connection.getContentLength())
                .body(getResponseBody(connection.getInputStream()))
                .contentType(connection.getContentType())
                .method(connection.getRequestMethod())
                .message(connection.getResponseMessage());
        Response response = builder.build();
        connection.disconnect();
        return response;

    }

    /**
     * 获取Response的参数
     */
    private String getResponseBody(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset rather than encodeMethod, and readLine drops
        // line breaks, so a body of a, newline, b comes back as ab.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error fails the request rather than passing on a cut body.
            throw e;
        }
        return sb.toString();
    }

    /**
     * 请求的建造者
     */
    public static class Builder {
        //请求URL
        private String url;
        //请求方式
        private HttpMethod method = HttpMethod.POST;
        //键值对请求参数
        private List<String> params = new ArrayList<>();
        //请求头
        private List<String> headers = new ArrayList<>();
        //编码方式
        private String encodeMethod = ENCODE_METHOD;
        //连接超时时间
        private int connectTimeOut = CONNECT_TIME_OUT_MILLISECOND;
        //读取超时时间
        private int readTimeOut = READ_TIME_OUT_MILLISECOND;
        //设置该连接是否可以接收数据
        private boolean isDoInput = IS_DO_INPUT;
        //设置该连接是否可以传送数据
        private boolean isDoOut = IS_DO_OUTPUT;
        //是否使用缓存
        private boolean isUseCaches = IS_USE_CACHES;
        //请求字符串
        private String jsonString = null;

        /**
         * 请求URL地址，没请求URL地址将不执行请求，所以不给设置默认参数
         */
        public Builder url(String url) {
            // Throws on the caller's own thread, so HttpTools callers get IllegalArgumentException
            // directly rather than through onError.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        /**
         * 请求方式
         */
        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * 键值对请求参数
         */
        public Builder params(String key, String value) {
            try {
                // Keys and values are URL-encoded now with the current encodeMethod, so
                // encodeMethod must be set before params for it to apply; for example the key a b
                // becomes a+b.
                this.params.add(URLEncoder.encode(key, encodeMethod));
                // Null or empty values are stored as they are, without encoding.
                this.params.add(!TextUtils.isEmpty(value) ? URLEncoder.encode(value, encodeMethod) : value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * 请求头
         */
        public Builder headers(String key, String value) {
            // Each call appends one pair, and any call at all makes the request drop the default
            // headers.
            this.headers.add(key);
            this.headers.add(value);
            return this;
        }

        /**
         * 请求字符串
         */
        public Builder jsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        /**
         * 编码方式
         */
        public Builder encodeMethod(String encodeMethod) {
            this.encodeMethod = encodeMethod;
            return this;
        }

        /**
         * 连接超时时间
         */
        public Builder connectTimeOut(int connectTimeOut) {
            // Milliseconds, passed straight to setConnectTimeout, where zero means no timeout.
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /**
         * 读取超时时间
         */
        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        /**
         * 设置该连接是否可以接收数据
         */
        public Builder isDoInput(boolean isDoInput) {
            this.isDoInput = isDoInput;
            return this;
        }

        /**
         * 设置该连接是否可以传送数据
         */
        public Builder isDoOut(boolean isDoOut) {
            this.isDoOut = isDoOut;
            return this;
        }

        /**
         * 是否使用缓存
         */
        public Builder isUseCaches(boolean isUseCaches) {
            this.isUseCaches = isUseCaches;
            return this;
        }


        /**
         * 创建Request
         */
        public Request build() {
            return new Request(this);
        }
    }
}
