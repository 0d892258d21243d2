/*
 * Drives real-name verification and the minor play-time timer end to end through the login
 * screens, with ApiServer supplying init settings and account records. The first test turns on
 * loginAuth so a password login stops at the auth dialog; it walks one ID number that local checks
 * refuse, one the listener reports as failed, and one that succeeds, then goes on into the game.
 * The second test puts the birthday and card on the account first, then checks that the timer in
 * the LimitTimeChecker singleton survives a second login, ends at logout and is never started for
 * an adult.
 */
package com.galdalor.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.view.View;

import com.galdalor.sdk.common.utils.LimitTimeChecker;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.junit.After;
import org.junit.Test;

import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;

/** Job 10 (real-name auth after login when init asks for it) and job 28 (play-time limit for minors). */
public class RealNameTest extends LoginTestBase {
    /**
     * A single window from 00:00 to 23:59, so the test clock falls inside the hours a minor may
     * play at almost any time of day.
     */
    private static final String ALL_DAY = "[{\"sTime\":\"00:00\",\"eTime\":\"23:59\"}]";

    /**
     * LimitTimeChecker is a singleton, so a timer left running here would still be set when the
     * next test starts.
     */
    @After
    public void stopTimer() {
        LimitTimeChecker.stopLimitTask();
    }

    @Test
    public void loginAuthAsksForRealNameThenEntersAndTheMinorIsTimed() throws Exception {
        ApiServer.init.put("loginAuth", true).put("canNonageLoginJson", ALL_DAY);
        register("player05", "secret5");
        GameActivity game = startGame();
        DialogFragment login = dialog(game, "LoginDialog");
        LoggedIn.submit(login, "player05", "secret5");
        waitUntil(() -> dialog(game, "RealNameAuthDialog") != null);
        DialogFragment auth = dialog(game, "RealNameAuthDialog");
        // The auth dialog hides its back arrow, and the small-account manager has not opened yet,
        // so verification must come before picking a small account.
        assertEquals(View.INVISIBLE, view(auth, "iv_left_back").getVisibility());
        assertNull(dialog(game, "SmallAccountManagerDialog"));

        // A 17-character ID is refused by the dialog itself with a toast and no callback; the
        // 18-character one ending in Y passes that check and reaches the listener as onFailed with
        // code 1.
        type(auth, "et_real_name", "张三");
        type(auth, "et_id_number", "11010120150101123");
        click(auth, "btn_auth");
        assertEquals("请输入正确的身份证号", lastToast());
        type(auth, "et_id_number", "11010120150101123Y");
        click(auth, "btn_auth");
        assertEquals("realNameAuth:onFailed|1|姓名或身份证号不正确", heard("realNameAuth:"));

        type(auth, "et_id_number", "110101201501011234");
        click(auth, "btn_auth");
        heard("realNameAuth:onSuccess");
        // The birth date held in the valid ID's digits is stored on the account, and since that
        // makes the player a minor with a play window set, the limit timer is running.
        assertEquals("2015-01-01", ApiServer.user("player05").getString("birthday"));
        assertNotNull(LimitTimeChecker.getInstance().timer);
        // The confirm button only appears once verification succeeds; confirming opens the one-row
        // small-account list, and tapping that row logs in.
        waitUntil(() -> view(auth, "btn_confirm") != null);
        click(auth, "btn_confirm");
        enter(game, 1, 0);
        assertEntered(small("player05", 0), heard("login:onSuccess"));
    }

    @Test
    public void minorLoginInsideTheWindowStartsTheTimerAndAnAdultsDoesNot() throws Exception {
        ApiServer.init.put("canNonageLoginJson", ALL_DAY);
        register("minor001", "secret6");
        ApiServer.user("minor001").put("birthday", "2015-01-01").put("cardID", "110101201501011234");
        register("adult001", "secret7");
        ApiServer.user("adult001").put("birthday", "1990-01-01").put("cardID", "110101199001011234");
        GameActivity game = startGame();
        // The minor's birthday and card are already on the account, so this login starts the timer
        // without asking for verification.
        LoggedIn.loginAs(game, "minor001", "secret6");
        assertNotNull(LimitTimeChecker.getInstance().timer);
        assertNull(dialog(game, "SmallAccountManagerDialog"));
        // A second login while the timer runs must go through the login dialog and small-account
        // manager without clearing it.
        LGSDK.getInstance().login(game); // a second login while the timer runs
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        LoggedIn.submit(dialog(game, "LoginDialog"), "minor001", "secret6");
        waitUntil(() -> dialog(game, "SmallAccountManagerDialog") != null);
        assertNotNull(LimitTimeChecker.getInstance().timer);
        // Logout stops the timer, and the adult's login afterwards does not start a new one.
        LGSDK.getInstance().logout(game);
        assertNull(LimitTimeChecker.getInstance().timer);
        LoggedIn.loginAs(game, "adult001", "secret7");
        assertNull(LimitTimeChecker.getInstance().timer);
    }
}
