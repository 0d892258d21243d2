/*
 * Tests the user centre dialog, its menu entries, the float ball, the service centre and the
 * survey web page, and provides helpers that the list tests reuse. login launches the example game
 * and logs in as USER. center opens the user centre and waits for its menu rows, and menu taps one
 * row of a newly opened centre. shown finds the newest added dialog fragment of a class, and
 * closeAll dismisses every dialog fragment so the next lookup starts clean.
 */
package com.galdalor.sdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.BindPhoneDialog;
import com.galdalor.sdk.common.ui.dialog.CommonWebDialog;
import com.galdalor.sdk.common.ui.dialog.GameCoinsDialog;
import com.galdalor.sdk.common.ui.dialog.GiftPackDialog;
import com.galdalor.sdk.common.ui.dialog.MyBillDialog;
import com.galdalor.sdk.common.ui.dialog.PlatformCoinRechargeDialog;
import com.galdalor.sdk.common.ui.dialog.RealNameAuthDialog;
import com.galdalor.sdk.common.ui.dialog.ServiceCenterDialog;
import com.galdalor.sdk.common.ui.dialog.SignInDialog;
import com.galdalor.sdk.common.ui.dialog.SmallAccountManagerDialog;
import com.galdalor.sdk.common.ui.dialog.UserCenterDialog;
import com.galdalor.sdk.common.ui.dialog.VoucherDialog;
import com.galdalor.sdk.common.ui.dialog.floatdialog.floatview.FloatManager;
import com.galdalor.sdk.common.ui.dialog.floatdialog.floatview.FloatMenu;
import com.galdalor.sdk.common.web.view.FloatBallDialog;
import com.galdalor.sdk.common.ui.dialog.floatdialog.floatview.FloatMenuController;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Jobs 17, 18, 25: the user centre, its menu, the float ball, the service centre and the survey. */
public class UserCenterTest extends SdkTestBase {
    /**
     * Account name used to log in, and the key by which the tests look up that user's ApiServer
     * record.
     */
    static final String USER = "player1";

    @Test
    public void userCenterShowsAccountAndOpensEachMenuEntry() throws Exception {
        GameActivity game = login();
        ApiServer.user(USER).put("boxCoins", 500).put("boxPoints", 30);
        // Screens expected for menu entries 0 to 10, in order. Entries 8 and 9 both open
        // BindPhoneDialog, and entry 11, outside this array, switches account.
        Class<?>[] screens = {SmallAccountManagerDialog.class, GiftPackDialog.class, PlatformCoinRechargeDialog.class,
                VoucherDialog.class, SignInDialog.class, GameCoinsDialog.class, MyBillDialog.class, RealNameAuthDialog.class,
                BindPhoneDialog.class, BindPhoneDialog.class, ServiceCenterDialog.class};
        UserCenterDialog center = center(game);
        // User info arrives asynchronously, so the points text is polled. After that, a boxCoins
        // value of 500 is expected as 5.0 after the full-width colon.
        waitUntil(() -> center.integralText.getText().toString().endsWith("30"));
        assertTrue(center.accountText.getText().toString().endsWith(USER));
        assertTrue(center.userIdText.getText().toString().endsWith(ApiServer.user(USER).getString("userId")));
        assertTrue(center.platformCoinText.getText().toString().endsWith("：5.0"));
        for (int i = 0; i < screens.length; i++) {
            // Each entry is tapped in a freshly opened centre after closing all dialogs, so shown
            // finds only the screen that this entry opened.
            closeAll(game);
            menu(game, i);
            assertNotNull("menu " + i, shown(game, screens[i]));
        }
        menu(game, 11);
        heard("switchAccount:onSuccess");
    }

    @Test
    public void failedUserInfoLeavesTheFieldsAsTheyWere() throws Exception {
        GameActivity game = login();
        // With action 2202 failing, the toast shows the message and the account text stays empty.
        ApiServer.failNext(2202, "服务繁忙");
        UserCenterDialog center = center(game);
        waitUntil(() -> "服务繁忙".equals(lastToast()));
        assertEquals("", center.accountText.getText().toString());
    }

    @Test
    public void floatBallOpensUserCenterHidesAndIsReleased() throws Exception {
        GameActivity game = login();
        LGSDK.getInstance().showFloatDialog(game);
        idle();
        FloatMenu ball = FloatManager.getInstance().controller.floatMenu;
        assertTrue(ball.isFloat());
        // Child 0 of the ball is its logo; a click on it opens the user centre.
        ball.getChildAt(0).performClick();
        idle();
        assertNotNull(shown(game, UserCenterDialog.class));
        FloatBallDialog hideAsk = new FloatBallDialog(game, android.R.style.Theme_Dialog);
        hideAsk.show();
        assertTrue(hideAsk.isShowing());
        // Hiding clears the floating state and sets the ball to GONE. onDestroy then drops the
        // controller and detaches the ball from the window.
        LGSDK.getInstance().hideFloatDialog(game);
        assertFalse(ball.isFloat());
        assertEquals(View.GONE, ball.getVisibility());
        LGSDK.getInstance().onDestroy(game);
        assertNull(FloatManager.getInstance().controller);
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void draggedFloatBallOpensNothingAndANewDefaultBallReplacesTheOld() throws Exception {
        GameActivity game = login();
        LGSDK.getInstance().showFloatDialog(game);
        idle();
        View logo = FloatManager.getInstance().controller.floatMenu.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down at (1,1), a move to (6,6) and an up within 100 ms count as a drag, so no user
        // centre opens.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 6, 6, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 6, 6, 0));
        idle();
        assertNull(shown(game, UserCenterDialog.class));

        FloatMenuController controller = FloatManager.getInstance().controller;
        controller.showDefault();
        idle();
        FloatMenu first = controller.floatMenu;
        assertTrue(first.isAttachedToWindow());
        // A second showDefault must detach the ball the first one attached and put a new attached
        // ball in its place.
        controller.showDefault();
        idle();
        assertFalse(first.isAttachedToWindow());
        assertTrue(controller.floatMenu.isAttachedToWindow());
    }

    @Test
    public void serviceShowsQqAndSurveyOpensItsPage() throws Exception {
        GameActivity game = startGame();
        LGSDK.getInstance().showService(game);
        idle();
        // The QQ text and the survey URL must match the kfQQ and wjUrl values of the init answer.
        assertEquals(ApiServer.init.getString("kfQQ"), ExampleGame.<TextView>view(shown(game, ServiceCenterDialog.class).getView(), "tv_qq").getText().toString());
        LGSDK.getInstance().showSurvey(game);
        idle();
        CommonWebDialog web = shown(game, CommonWebDialog.class);
        assertEquals(ApiServer.init.getString("wjUrl"), shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void surveyPageRefusesABadCertificateAndAHostRecreatedCloses() throws Exception {
        startGame();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        LGSDK.getInstance().showSurvey(host.get());
        idle();
        CommonWebDialog web = shown(host.get(), CommonWebDialog.class);
        StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        };
        // An untrusted certificate must be cancelled at once, without asking the user through an
        // alert dialog.
        shadowOf(web.webView).getWebViewClient().onReceivedSslError(web.webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://survey.example/"));
        assertEquals("cancel", answer.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After the host activity is recreated, the new instance must show no survey dialog.
        host.recreate();
        idle();
        assertNull(shown(host.get(), CommonWebDialog.class));
    }

    /** Starts the game and logs in as USER; returns the game. */
    static GameActivity login() throws Exception {
        GameActivity game = ExampleGame.launch();
        LoggedIn.loginAs(game, USER, "secret1");
        return game;
    }

    /** The small account the game entered with (uid of the login line). */
    static String smallUid() throws Exception {
        // The login line is split on bars, and the second part is parsed as JSON to read its uid.
        String line = heard("login:onSuccess");
        return new JSONObject(line.split("\\|")[1]).getString("uid");
    }

    /** Opens the user centre through LGSDK.showUserCenter once its menu is laid out. */
    static UserCenterDialog center(GameActivity game) throws Exception {
        LGSDK.getInstance().showUserCenter(game);
        waitUntil(() -> shown(game, UserCenterDialog.class) != null);
        UserCenterDialog center = shown(game, UserCenterDialog.class);
        // Row 11 is the last menu entry; waiting for it means all twelve entries are laid out and
        // clickable.
        waitUntil(() -> row(view(center, "rv_menu"), 11) != null);
        return center;
    }

    /** Taps entry i of a newly opened user centre. */
    static void menu(GameActivity game, int i) throws Exception {
        // Opens a new centre on each call, so callers need not keep one.
        row(view(center(game), "rv_menu"), i).performClick();
        idle();
    }

    /** The newest shown dialog of this class, or null. */
    static <T> T shown(Activity activity, Class<T> type) {
        List<Fragment> all = activity.getFragmentManager().getFragments();
        // Searching from the end returns the most recently added fragment; isAdded skips fragments
        // already removed.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isAdded()) {
                return type.cast(all.get(i));
            }
        }
        return null;
    }

    static void closeAll(Activity activity) {
        // dismissAllowingStateLoss works even after the activity has saved its state. The idle
        // afterwards lets the dismissals take effect before the next lookup.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        idle();
    }

    /** The item view of row i, or null while it is not laid out. */
    static View row(RecyclerView list, int i) {
        // A holder exists only for rows currently laid out, so off-screen or not-yet-bound rows
        // give null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }
}
