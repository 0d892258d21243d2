package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.galdalor.sdk.common.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import standin.ApiServer;

/**
 * Starts the example game under Robolectric, the way a device would: LGApplication (from the
 * manifest) is the Application, SplashActivity the launcher; the privacy dialog is agreed to, the
 * splash opens GameActivity (intent action = package name), and the game inits and logs in against
 * the API server stand-in. Run it with the README's start command; its output is the game's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void start() throws Exception {
        GameActivity game = launch();
        waitUntil(() -> dialog(game, "LoginDialog") != null || GameActivity.heard.size() > 1, 10000);
        GameActivity.Printer.print("shown: " + (dialog(game, "LoginDialog") != null ? "LoginDialog" : "no login dialog"));
    }

    /** Registers the game's activity as its manifest would, starts the splash, agrees to privacy and opens the game. */
    public static GameActivity launch() throws Exception {
        ApiServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, GameActivity.class.getName());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(pkg);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> dialog(splash, "PrivacyDialog") != null || shadowOf(splash).peekNextStartedActivity() != null, 5000);
        DialogFragment privacy = dialog(splash, "PrivacyDialog");
        if (privacy != null) {
            click(privacy.getView(), "btn_agree");
        }
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity.Printer.print("splash opened: " + next.getAction());
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /** Runs the main looper (and lets the SDK's request threads work) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    public static DialogFragment dialog(Activity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment && fragment.isAdded() ? (DialogFragment) fragment : null;
    }

    /** The view with id lg_{name} under root. */
    public static <T extends View> T view(View root, String name) {
        int id = root.getResources().getIdentifier("lg_" + name, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }

    public static void click(View root, String name) {
        View v = view(root, name);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
