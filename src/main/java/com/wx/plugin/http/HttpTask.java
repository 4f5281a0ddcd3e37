/*
 * Runs an HttpRequest on an AsyncTask worker thread and hands the outcome to an HttpCallBack on
 * the main thread.
 */
package com.wx.plugin.http;

import android.os.AsyncTask;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.net.HttpURLConnection;

/**
 * 在后台线程执行 {@link HttpRequest} 并回调结果
 */
public class HttpTask extends AsyncTask<Void, Void, Response> {

    public HttpRequest request;
    public HttpURLConnection connection;
    public HttpCallBack callBack;

    public Exception error;

    public HttpTask(HttpRequest request,HttpURLConnection connection,HttpCallBack callBack) {
        this.request = request;
        this.connection = connection;
        this.callBack = callBack;
    }

    @Override
    public Response doInBackground(Void... voids) {
        // Any Exception from execute is kept in error and becomes a null result, and the given
        // connection, if any, is disconnected.
        try {
            if(request != null){
                return request.execute();
            }
        } catch (Exception e) {
            if (connection != null){
                connection.disconnect();
            }
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Response s) {
        super.onPostExecute(s);
        // With a callback set, a null result reports onError, using the captured exception or a
        // generic one when none was caught, such as when request is null.
        if(s == null){
            if (callBack != null) {
                if(error!=null)
                    callBack.onError(error);
                else
                    callBack.onError(new Exception("UnKnown Exception"));
            }
        }else {
            if(callBack!=null)
                callBack.onComplete(s);
        }
    }
}
