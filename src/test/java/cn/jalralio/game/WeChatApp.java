package cn.jalralio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the WeChat app, a host program that is not here: it is installed on the phone under its
 * package, signed with the certificate the WeChat open SDK checks it by, and answers the open
 * SDK's auth request as WeChat does: a SendAuth.Resp with a code, sent through the open SDK's own
 * channel (MMessageActV2) to the asking app's {@code <package>.wxapi.WXEntryActivity}, which
 * Android starts as its manifest says.
 */
final class WeChatApp {

    static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // The open SDK accepts this package as WeChat only if its signature matches the
        // certificate the SDK carries, so the certificate is taken from the SDK itself.
        info.signatures = new Signature[]{new Signature(certificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The certificate the open SDK knows WeChat by: the one its signature check compares with. */
    private static String certificate() {
        // Reading the class as ISO-8859-1 maps every byte to one char, so the hex text in its
        // constant pool reaches the regex unchanged and no byte fails to decode.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            Matcher m = Pattern.compile("3082[0-9a-f]{600,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                throw new IllegalStateException("the open SDK names no WeChat certificate");
            }
            return m.group();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the open SDK's last auth request to WeChat with this code; tells what it did. */
    static String answer(String code) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = null;
        // When WeChat was asked more than once, the last request wins.
        for (Intent i : GameRun.outsideIntents) {
            if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName())) {
                request = i;
            }
        }
        // Only a request carrying an auth scope counts as an auth request; any other intent to
        // WeChat gets no answer.
        if (request == null || !request.hasExtra("_wxapi_sendauth_req_scope")) {
            return "WeChat has no auth request to answer";
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state of the request is echoed back unchanged, so the asking app can match the
        // answer to its request.
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        // The answer names sendresp where the request named sendreq. String.valueOf turns a
        // missing content into the text "null" instead of throwing.
        args.content = String.valueOf(request.getStringExtra("_mmessage_content")).replace("sendreq", "sendresp");
        args.bundle = bundle;
        // The wrapper makes the message go out under WeChat's package rather than the game's.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        // Android starts the activity the answer names, through the manifest's alias.
        Intent answer = shadowOf(app).getNextStartedActivity();
        ActivityInfo target = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        // For an activity-alias, Android names the real class in targetActivity, and only a real
        // class can be built.
        String name = target.targetActivity != null ? target.targetActivity : target.name;
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), answer).setup();
        // Work started by the activity on its creation is run before the result is reported.
        GameRun.settle();
        return "WeChat answered " + answer.getComponent().getClassName() + " with code " + code;
    }
}
