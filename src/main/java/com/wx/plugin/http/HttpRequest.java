/*
 * Performs one HTTP GET or POST over HttpURLConnection, configured through the nested Builder. The
 * constructor copies the builder's settings and create attaches a callback. execute runs
 * synchronously: it opens the connection, where GET appends params to the URL and POST writes
 * params then body to the request stream, and readResponse then reads the whole body into a
 * Response and disconnects. executeAsync runs the same execute on an AsyncTask pool thread through
 * HttpTask, which turns a thrown exception into onError. Checked I/O exceptions are rethrown
 * undeclared through sneakyThrow rather than wrapped.
 */
package com.wx.plugin.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:http 请求
 */
public class HttpRequest {

    public String url = "";
    /**
     * Alternating key/value entries, already URL-encoded by Builder.addParam.
     */
    public List<String> params = null;

    /**
     * Flat list of header name/value pairs, read two at a time by applyHeaders.
     */
    public List<String> headers = new ArrayList<>();

    public String body = "";

    /**
     * Static: each create call overwrites this shared value. Requests built by create keep their
     * own callback in requestCallBack.
     */
    public static HttpCallBack callBack;

    private HttpCallBack requestCallBack;

    public HttpMethod method;

    public String charset;

    public int connectTimeout;

    public int readTimeout;

    public boolean doInput;

    public boolean doOutput;

    public boolean useCaches;

    /**
     * Set by connectGet or connectPost and read by readResponse; null until one of them runs.
     */
    public HttpURLConnection connection = null;

    public HttpRequest(Builder builder) {

        headers.add("Content-type");
        headers.add("application/x-www-form-urlencoded;charset=utf-8");
        headers.add("connection");
        headers.add("close");
        headers.add("Accept-Charset");
        headers.add("utf-8");
        headers.add("contentType");
        headers.add("utf-8");

        this.url = Builder.getUrl(builder);
        this.params = Builder.getParams(builder);
        this.body = Builder.getBody(builder);
        this.method = Builder.getMethod(builder);
        this.charset = Builder.getCharset(builder);
        this.connectTimeout = Builder.getConnectTimeout(builder);
        this.readTimeout = Builder.getReadTimeout(builder);
        this.doInput = Builder.getDoInput(builder);
        this.doOutput = Builder.getDoOutput(builder);
        this.useCaches = Builder.getUseCaches(builder);
        // A single addHeader call replaces all four defaults above rather than merging with them.
        if(Builder.getHeaders(builder) != null && Builder.getHeaders(builder).size() > 0){
            this.headers = Builder.getHeaders(builder);
        }
    }

    /**
     * Stores the callback globally and on the built instance, so executeAsync uses the callback
     * given for that request.
     */
    public static HttpRequest create(Builder builder, final HttpCallBack callBack) {
        HttpRequest.callBack = callBack;
        HttpRequest request = new HttpRequest(builder);
        request.requestCallBack = callBack;
        return request;
    }

    /**
     * Does its network I/O on the calling thread, so on Android it belongs off the main thread, as
     * executeAsync arranges; connection errors leave as exceptions.
     */
    public Response execute() {
        // Any method other than POST takes the GET path.
        if (method == HttpMethod.POST) {
            connectPost();
        } else {
            connectGet();
        }

        if (connection != null) {
            return this.readResponse(connection);
        }
        return null;
    }

    public void executeAsync(){
        HttpTask task = new HttpTask(this,connection,requestCallBack);
        // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 建立GET连接
     *
     */
    public final void connectGet() {
        try {

            // buildUrl puts the params into the query string; the GET path never writes body.
            URL realUrl = new URL(buildUrl(this.url));
            connection = (HttpURLConnection) realUrl.openConnection();

            // 设置请求方式
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            // Output stays off for GET even though the builder defaults doOutput to true, so no
            // request body stream is opened.
            connection.setDoOutput(doOutput && method != HttpMethod.GET);
            connection.setUseCaches(useCaches);
            applyHeaders();

            //尝试连接
            connection.connect();

        }catch (Throwable t){
            // Rethrows the original exception unchanged, checked or not, so HttpTask's catch sees
            // the real cause.
            throw sneakyThrow(t);
        }
    }

    /**
     * 建立Post连接
     *
     */
    public final void connectPost() {
        try {

            // POST leaves the URL untouched; params travel in the request body instead.
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();

            // 设置请求方式
            connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            connection.setDoOutput(doOutput);
            connection.setUseCaches(useCaches);
            applyHeaders();

            //尝试连接
            connection.connect();

            // Writing follows connect() because the output stream belongs to the open connection.
            writePostData();

        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    public final void writePostData(){
        // Params and body go into one stream back to back with no separator; for example, params
        // a=1 and body "x" send "a=1x".
        writeParams();
        writeBody();
    }

    public final void writeParams() {
        try {
            if (params != null && params.size() > 0) {
                StringBuilder paramStr = new StringBuilder();
                // Needs an even-length list of pairs, because an odd length throws
                // IndexOutOfBoundsException on get(i + 1); for example, [a, 1, b, 2] builds
                // "a=1&b=2&" and the trailing & is dropped below.
                for (int i = 0; i < params.size(); i += 2) {
                    paramStr.append(params.get(i)).append("=").append(params.get(i + 1)).append("&");
                }
                paramStr.deleteCharAt(paramStr.length() - 1);
                if (connection != null) {
                    // Encodes with the request charset; an unknown charset name raises
                    // UnsupportedEncodingException, which is rethrown through sneakyThrow.
                    connection.getOutputStream().write(paramStr.toString().getBytes(charset));
                }
            }
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    public final void writeBody(){
        try {
            if (connection != null) {
                // A null or empty body writes nothing, so a POST with neither params nor body
                // sends an empty request.
                if(body!=null && !body.isEmpty()){
                    connection.getOutputStream().write(body.getBytes(charset));
                }
            }
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    public final void applyHeaders(){
        //为当前建立的URL连接设置请求头信息
        if (connection != null) {
            if(headers!= null && headers.size()>0){
                for(int i = 0;i < headers.size();i+=2){
                    // setRequestProperty overwrites an earlier value for the same name, so a
                    // repeated header name keeps only its last value.
                    connection.setRequestProperty(headers.get(i),headers.get(i+1));
                }
            }
        }
    }

    public final String buildUrl(String baseUrl){
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("?");
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i += 2) {
                builder.append(params.get(i)).append("=").append(params.get(i + 1)).append("&");
            }
        }

        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 获取返回的响应
     *
     * @param connection : {@link HttpURLConnection}
     */
    public final Response readResponse(HttpURLConnection connection){

        try {

            // getInputStream throws IOException for error statuses such as 404, so those responses
            // reach the caller as exceptions, not as a Response carrying that code.
            Response response = new Response.ResponseBuilder()
                    .setCode2(connection.getResponseCode())
                    .setContentLength(connection.getContentLength())
                    .setContentType2(connection.getContentType())
                    .setBody2(readStream(connection.getInputStream()))
                    .setMethod2(connection.getRequestMethod())
                    .setMessage2(connection.getResponseMessage()).build();
            // The connection is released only after every field above has been read from it.
            connection.disconnect();
            return response;

        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    public final String readStream(InputStream is) throws IOException {
        String result = "";
        StringBuilder builder = new StringBuilder();
        // InputStreamReader without a charset uses the platform default, not the charset field.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String line = "";
            // readLine strips line terminators, so a multi-line body is joined; for example,
            // "a\nb" becomes "ab".
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error fails the request rather than passing on a cut body.
            throw e;
        }
        result = builder.toString();
        return result;
    }

    // 不声明受检异常而原样抛出，由 HttpTask 捕获处理
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so t is thrown as is while the compiler sees no
        // checked exception; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) t;
    }

    /**
     * Defaults are POST, utf-8, 15000 ms connect and read timeouts, input and output enabled, and
     * caches off; the static getters expose the fields to the HttpRequest constructor.
     */
    public static class Builder{

        public String url;
        public List<String> params = new ArrayList<>();
        public List<String> headers = new ArrayList<>();
        public String body = null;

        public HttpMethod method = HttpMethod.POST;

        public String charset = "utf-8";

        public int connectTimeout = 15000;

        public int readTimeout = 15000;

        public boolean doInput = true;

        public boolean doOutput = true;

        public boolean useCaches = false;

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static List getParams(Builder builder) {
            return builder.params;
        }

        public static List getHeaders(Builder builder) {
            return builder.headers;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static HttpMethod getMethod(Builder builder) {
            return builder.method;
        }

        public static String getCharset(Builder builder) {
            return builder.charset;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static boolean getDoInput(Builder builder) {
            return builder.doInput;
        }

        public static boolean getDoOutput(Builder builder) {
            return builder.doOutput;
        }

        public static boolean getUseCaches(Builder builder) {
            return builder.useCaches;
        }

        public Builder setMethod(HttpMethod method){
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            // The url is only checked here; a builder that never calls setUrl keeps a null url,
            // and connecting then fails with an exception.
            if (url == null || url.isEmpty()) throw new IllegalArgumentException("url can not be null or empty");
            this.url = url;
            return this;
        }

        public Builder addHeader(String key,String value) {
            headers.add(key);
            headers.add(value);
            return this;
        }

        public Builder setBody(String value) {
            this.body = value;
            return this;
        }

        public Builder addParam(String key, String value) {
            try {
                // Keys and values are encoded with the charset current at call time; for example,
                // "a b" becomes "a+b". Changing charset afterwards does not re-encode earlier
                // pairs.
                params.add(URLEncoder.encode(key, charset));
                if (!TextUtils.isEmpty(value)) {
                    params.add(URLEncoder.encode(value, charset));
                } else {
                    // An empty or null value is stored unencoded, and a null one then prints as
                    // "null" in the built string.
                    params.add(value);
                }
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the error is only printed, and the builder is still
                // returned.
                e.printStackTrace();
            }

            return this;
        }


    }

}
