package example;

import android.app.Activity;
import android.app.Application;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * The host's part of the hosted mode under Robolectric: the host-SDK stand-in creates this SDK's
 * ChannelProxyApplication, UserImpl and PayImpl by class name, forwards its plain activity's
 * lifecycle and asks for a login. Run it with the README's start command; it prints what the host heard.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        HuoUnionSDK.getInstance().getUser().login();
        ExampleGame.waitUntil(() -> ExampleGame.dialog(activity, "LoginDialog") != null, 10000);
        print("shown: " + (ExampleGame.dialog(activity, "LoginDialog") != null ? "LoginDialog" : "no login dialog"));
    }

    /** Application hooks, then the host's activity: UserImpl (which inits the SDK) and PayImpl, onStart/onResume forwarded. */
    public static Activity launch() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IApplicationPlusListener proxy = HuoUnionSDK.createApplicationListener();
        proxy.onProxyAttachBaseContext(app, app.getBaseContext());
        proxy.onProxyCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HuoUnionSDK host = HuoUnionSDK.getInstance();
        host.init(activity);
        host.onStart();
        host.onResume();
        ExampleGame.waitUntil(() -> HuoUnionAppFetcher.getResultCode() != null, 10000);
        print("onResult|" + HuoUnionAppFetcher.getResultCode() + "|" + HuoUnionAppFetcher.getResultMsg());
        return activity;
    }

    public static void print(String line) {
        System.out.println("[host] " + line);
    }
}
