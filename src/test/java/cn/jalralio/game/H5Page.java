package cn.jalralio.game;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonParser;
import com.selrito.hh.HhMainActivity2;
import com.selrito.utils.TWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the WebView and the H5 game page around HhMainActivity2's TWebView, for the tests and the
 * start runner (Robolectric's WebView loads nothing). As the WebView's shadow it keeps, for the
 * shell's TWebView (other WebViews stay as Robolectric has them), every script the app sends to
 * the page (evaluateJavascript, loadUrl of "javascript:") and every page it asks for (loadUrl,
 * reload); {@link #play()} then loads those pages over HTTP and tells the WebViewClient how that
 * went, as a WebView does; {@link #js} is the page's script calling the bridge. Use with
 * {@code @Config(shadows = H5Page.class)}.
 */
@Implements(WebView.class)
public class H5Page extends ShadowWebView {

    /**
     * The WebView this shadow stands behind. Only the shell's TWebView is tracked.
     */
    @RealObject
    private WebView real;

    /**
     * Static, so they outlast any one WebView. news() drains told, and play() drains pending.
     */
    private static final List<String> told = new ArrayList<>();
    private static final List<String> pending = new ArrayList<>();

    /** Each receiveDataFromAndroid(...) the page got, its argument as the page reads it. */
    public static final List<String> received = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        if (!(real instanceof TWebView)) {
            super.loadUrl(url, headers);
        } else if (url.startsWith("javascript:")) {
            sent(url);
        } else {
            // super records the URL as last loaded, which reload() reads back.
            super.loadUrl(url, headers);
            pending.add(url);
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (real instanceof TWebView) {
            pending.add(getLastLoadedUrl());
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (real instanceof TWebView) {
            sent(script);
        }
    }

    private static void sent(String script) {
        // Matches a call ending the script, with or without its semicolon. DOTALL lets the
        // argument span lines. The argument is a quoted string literal, read as JSON:
        // ("{\"event\":\"x\"}") gives {"event":"x"}.
        Matcher m = Pattern.compile("window\\['receiveDataFromAndroid'\\]\\((.*)\\);?$", Pattern.DOTALL).matcher(script);
        if (m.find()) {
            String data = JsonParser.parseString(m.group(1)).getAsString();
            received.add(data);
            told.add("to the page: receiveDataFromAndroid " + data);
        } else {
            told.add("to the page: " + script);
        }
    }

    /**
     * Loads the pages the app asked for, as the WebView would: onPageStarted, then
     * onReceivedError when the host gives no answer, then onPageFinished. Answers whether it loaded any.
     */
    static boolean play() {
        if (pending.isEmpty() || HhMainActivity2.mWebView == null) {
            return false;
        }
        WebView view = HhMainActivity2.mWebView;
        // The client the app set on the shell's WebView.
        WebViewClient client = ((ShadowWebView) Shadow.extract(view)).getWebViewClient();
        // The client's callbacks may load or reload, adding to pending; the loop loads those too
        // in the same call.
        while (!pending.isEmpty()) {
            String url = pending.remove(0);
            client.onPageStarted(view, url, null);
            try {
                // Any HTTP status counts as loaded, 404 included; only no answer at all reaches
                // onReceivedError.
                told.add("page " + url + ": " + fetch(url));
            } catch (IOException e) {
                told.add("page " + url + ": no answer (" + e.getMessage() + ")");
                // Marked as the main frame, so the client takes the error as the page failing, not
                // one resource.
                client.onReceivedError(view, mainFrame(url), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_CONNECT;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "net::ERR_EMPTY_RESPONSE";
                    }
                });
            }
            // onPageFinished follows an error too, as in a WebView.
            client.onPageFinished(view, url);
        }
        return true;
    }

    /** The status and title of the page at that address. */
    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // An unreachable host fails after at most five seconds instead of hanging the run.
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        int status = c.getResponseCode();
        // At 400 and above the body is in the error stream, which may be null.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the first title and first paragraph, each on one line: "200 Game | Loading".
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            Matcher text = Pattern.compile("<p>(.*?)</p>").matcher(html);
            return status + " " + (title.find() ? title.group(1) : "") + (text.find() ? " | " + text.group(1) : "");
        }
    }

    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * The page's script: WXAndroidInterface.callFunc(type, json), from the thread a WebView runs
     * bridge calls on (not the UI thread); then lets the app settle.
     */
    public static void js(String type, String json) {
        // The bridge is looked up before the thread starts, as the page would find it by name.
        Object bridge = ((ShadowWebView) Shadow.extract(HhMainActivity2.mWebView)).getJavascriptInterface("WXAndroidInterface");
        // Run off the UI thread, so app code that posts back to the UI thread behaves as it does
        // under a real WebView.
        Thread script = new Thread(() -> {
            try {
                Method callFunc = bridge.getClass().getMethod("callFunc", String.class, String.class);
                // A WebView exposes only methods carrying @JavascriptInterface to the page.
                if (!callFunc.isAnnotationPresent(JavascriptInterface.class)) {
                    throw new AssertionError("callFunc is not open to the page's script");
                }
                callFunc.invoke(bridge, type, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, "JavaBridge");
        script.start();
        try {
            // The call must finish before settling, or its posted work could be missed.
            script.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs the UI work the bridge call posted.
        GameRun.settle();
    }

    /** Pages loaded and scripts sent to the page since the last call. */
    static List<String> news() {
        // Copied before clearing, so each entry is returned once.
        List<String> out = new ArrayList<>(told);
        told.clear();
        return out;
    }
}
