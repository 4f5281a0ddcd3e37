/*
 * Runs a Request's synchronous execute off the calling thread through AsyncTask, then hands the
 * outcome to an HttpCallBack on the main thread. doInBackground keeps any caught exception in a
 * field, and onPostExecute, which AsyncTask always runs after it, reads that field. A null result
 * therefore becomes onError with the caught exception, or with a generic one when nothing was
 * caught.
 */
package com.selrito.common.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class HttpAsyncTask extends AsyncTask<Void, Void, Response> {
    private Request request;
    private HttpURLConnection connection;
    private Exception e;
    private HttpCallBack callBack;

    public HttpAsyncTask(Request request, HttpURLConnection connection, HttpCallBack callBack) {
        this.request = request;
        this.connection = connection;
        this.callBack = callBack;
    }

    /**
     * 请求操作
     */
    @Override
    protected Response doInBackground(Void... params) {
        try {
            if (request != null) {
                return request.execute();
            }
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            e.printStackTrace();
            this.e = e;
        }
        // Reached when request is null, when execute returns null, or after an exception;
        // onPostExecute reports all three as errors.
        return null;
    }

    /**
     * 请求返回
     */
    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // 请求错误，回调错误
        if (response == null) {
            if (callBack != null) {
                // 判断错误
                if (e != null) {
                    callBack.onError(e);
                } else {
                    Exception exception = new Exception("UnKnown Exception");
                    callBack.onError(exception);
                }
            }
        } else if (callBack != null) {
            callBack.onComplete(response);
        }
    }
}
