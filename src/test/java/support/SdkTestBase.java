package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;

/**
 * Base of the SDK's Robolectric tests. Robolectric gives each test a new Application but keeps the
 * SDK's static singletons between tests, so they are dropped here: each test starts from a fresh SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static List<String> singletonClasses;

    @Before
    public void freshSdk() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        GameActivity.heard.clear();
        for (String name : singletonClasses()) {
            Class<?> c = Class.forName(name, false, getClass().getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A request still running when a test ends must not post into the next test. */
    @After
    public void settle() throws Exception {
        LoggedIn.settle();
    }

    private static synchronized List<String> singletonClasses() throws Exception {
        if (singletonClasses == null) {
            Path root = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(root.resolve("com/galdalor"))) {
                singletonClasses = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class") && !p.contains("$"))
                        .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return singletonClasses;
    }

    /** Opens the example game: splash, privacy (agreed), init, and the login dialog. */
    protected GameActivity startGame() throws Exception {
        GameActivity game = ExampleGame.launch();
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        return game;
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        ExampleGame.waitUntil(condition, 10000);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DialogFragment dialog(Activity activity, String tag) {
        return ExampleGame.dialog(activity, tag);
    }

    protected static <T extends View> T view(DialogFragment dialog, String name) {
        return ExampleGame.view(dialog.getView(), name);
    }

    protected static void click(DialogFragment dialog, String name) {
        ExampleGame.click(dialog.getView(), name);
    }

    /** Waits until the game heard a line starting with prefix, and returns it. */
    protected static String heard(String prefix) throws Exception {
        waitUntil(() -> find(prefix) != null);
        return find(prefix);
    }

    private static String find(String prefix) {
        synchronized (GameActivity.heard) {
            for (String line : GameActivity.heard) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
