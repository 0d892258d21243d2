/*
 * Checks app start, splash and privacy, and LGSDK.init with and without an init listener, against
 * ApiServer's init answer. A launch goes through the splash into the game, which inits and then
 * shows the login dialog. A second splash, after consent was given, skips the privacy dialog. The
 * last tests cover a server-side init failure, a missing integer setting, and the screen-size
 * scaling.
 */
package com.galdalor.unionsdk.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galdalor.sdk.common.config.ConfigMap;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.activity.SplashActivity;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.SdkTestBase;

/** Jobs 1-3: app start, privacy consent, SDK init. */
public class StartTest extends SdkTestBase {

    @Test
    public void appStartsThroughSplashAndPrivacyIntoTheGameWhichInits() throws Exception {
        // The test application is LGApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LGApplication);
        GameActivity game = ExampleGame.launch();
        // The splash starts the game with the package name as the intent action.
        assertEquals(game.getPackageName(), game.getIntent().getAction());
        // The success line carries an empty code field; the session's init model keeps kfQQ from
        // the server's init answer.
        assertEquals("init:onSuccess||初始化成功", heard("init:"));
        assertEquals(ApiServer.init.getString("kfQQ"), UserSession.getInstance().getInitModel().getKfQQ());
        // Once init is done, the login dialog opens by itself.
        waitUntil(() -> dialog(game, "LoginDialog") != null);
    }

    @Test
    public void agreedPrivacyIsRememberedAndNotAskedAgain() throws Exception {
        // The first launch records consent, so the second splash moves on at once with no privacy
        // dialog.
        ExampleGame.launch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNull(dialog(splash, "PrivacyDialog"));
        assertEquals(splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void initWithoutInitListenerOnlyToasts() {
        // A plain activity with no init listener gets a toast, and no init model is stored.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LGSDK.getInstance().init(activity);
        idle();
        assertEquals("请设置初始化监听", lastToast());
        assertNull(UserSession.getInstance().getInitModel());
    }

    @Test
    public void initFailureFromTheServerReachesOnFailed() throws Exception {
        // The next init request (1101) fails, and the message reaches onFailed with code 1 while
        // the session stays uninitialized.
        ApiServer.failNext(1101, "维护中");
        GameActivity game = ExampleGame.launch();
        assertEquals("init:onFailed|1|维护中", heard("init:"));
        assertNotNull(game);
        assertTrue(!UserSession.getInstance().isInitialized());
    }

    @Test
    public void absentIntegerSettingReadsAsNull() {
        // A missing key gives null rather than 0.
        assertNull(new ConfigMap().getIntegerOrNull("Union_APPID"));
    }

    @Test
    public void screenSizeScalesFromTheDesignScreen() throws Exception {
        ExampleGame.launch();
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // For a 640×360 design screen with false as the third argument, the expected result is
        // half of each pixel dimension of the test screen.
        assertArrayEquals(new int[]{screen.widthPixels / 2, screen.heightPixels / 2},
                DeviceInfo.getInstance().computeScreenSize(640, 360, false));
    }
}
