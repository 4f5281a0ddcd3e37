/*
 * Fetches a short text value over HTTP off the main thread and hands it to a DomainCallback. start
 * stores the context, url and listener, then runs the task on the shared thread-pool executor; an
 * AsyncTask executes only once, so each fetch needs a new instance. The body is saved to the
 * private file domain_url.txt, read back with readStream and delivered in onPostExecute on the
 * main thread; any failure yields an empty string, which becomes onDomainError.
 */
package com.wx.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DomainFetchTask extends AsyncTask<String,Void,String> {

    public Context context;
    public DomainCallback listener;
    public String url;

    public void start(Context context, String url, DomainCallback listener) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }


    @Override
    public String doInBackground(String... params) {
        // Uses the url field set by start, not params; connect and read each time out after 5000
        // ms, and any status other than 200 falls through to the empty return.
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            if(conn.getResponseCode() == 200){
                InputStream is = conn.getInputStream();
                String downPath = "domain_url.txt";
                int len = 0;
                byte[] buffer = new byte[1024];
                // MODE_PRIVATE overwrites the file, so each fetch replaces the previous contents.
                OutputStream os = context.openFileOutput(downPath,Context.MODE_PRIVATE);

                while((len = is.read(buffer)) != -1){
                    os.write(buffer,0,len);
                }
                os.close();
                is.close();
                // getFilesPath is the directory openFileOutput writes into, so this checks the
                // file just written.
                File resultFile = new File(getFilesPath(context),downPath);
                if(resultFile.exists()){
                    InputStream mIs = context.openFileInput(downPath);
                    String mUrl = readStream(mIs);
                    return mUrl;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return "";
        }
        return "";
    }


    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // With a listener, an empty or cancelled result calls onDomainError instead of
        // onDomainReceived.
        if (listener != null && !isCancelled() && !TextUtils.isEmpty(s)) {
            listener.onDomainReceived(s);
        }else if (listener != null) {
            listener.onDomainError();
        }
        // Cleared so the callback fires at most once and the task drops its reference.
        listener = null;
    }


    public final String getFilesPath(Context context){
        File file = context.getFilesDir();
        String filePath = file.getPath();
        return filePath;
    }


    /**
     * Joins lines with their breaks removed, in the default charset: "a\nb" becomes "ab". An
     * IOException mid-read returns what was read so far; the stream is closed in finally.
     */
    public static String readStream(InputStream is){
        InputStreamReader isr;
        String result = "";
        String line = "";

        isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        try {
            while((line = br.readLine()) != null){
                result +=line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
