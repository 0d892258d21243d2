/*
 * Drives the phone-binding and password-change dialogs end to end against ApiServer, which issues
 * the SMS codes the tests read back with lastSmsCode. Each test logs a user in through loggedIn
 * and opens a dialog from the user-centre menu or from LGSDK.bindPhone. It then fills fields with
 * set and code, clicks, and checks toasts, ApiServer's stored user, UserSession and the listener
 * lines from heard. Steps that go to the server answer asynchronously, so most such clicks are
 * followed by a waitUntil on the view or toast the next step needs.
 */
package com.galdalor.unionsdk.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.BindPhoneDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Jobs 15-16: bind or change the phone, change the password (SMS codes from the server stand-in). */
public class PhoneAndPasswordTest extends SdkTestBase {
    /**
     * OLD is the number tests bind first or treat as already bound; NEW is the number a bound
     * account moves to.
     */
    private static final String OLD = "13800000001", NEW = "13900000002";

    /**
     * Sets phoneNo on ApiServer's record of the account before logging in. An empty phone leaves
     * the account with no bound phone, which the first test relies on.
     */
    private GameActivity loggedIn(String user, String phone) throws Exception {
        ApiServer.handle(2102, new JSONObject().put("userName", user).put("password", "secret1"));
        ApiServer.user(user).put("phoneNo", phone);
        GameActivity game = startGame();
        LoggedIn.loginAs(game, user, "secret1");
        return game;
    }

    /**
     * Waits for both the dialog and the menu row at position item, because
     * findViewHolderForAdapterPosition returns null until the RecyclerView has bound that row. In
     * these tests position 9 leads to the password change.
     */
    private static void userCentreTap(GameActivity game, int item) throws Exception {
        LGSDK.getInstance().showUserCenter(game);
        waitUntil(() -> dialog(game, "UserCenterDialog") != null
                && ((RecyclerView) view(dialog(game, "UserCenterDialog"), "rv_menu")).findViewHolderForAdapterPosition(item) != null);
        ((RecyclerView) view(dialog(game, "UserCenterDialog"), "rv_menu")).findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }

    /** Sends a code to mobile with the dialog's button and types it in. */
    private static void code(DialogFragment d, String mobile) throws Exception {
        // The previous code lets the wait below tell the new code apart; when no code was sent
        // before, earlier is null and any code passes.
        String earlier = ApiServer.lastSmsCode(mobile);
        click(d, "btn_send_verify_code");
        // a second send to the same number replaces the code; wait for the new one
        waitUntil(() -> ApiServer.lastSmsCode(mobile) != null && !ApiServer.lastSmsCode(mobile).equals(earlier));
        SdkTestBase.<EditText>view(d, "et_verify_code").setText(ApiServer.lastSmsCode(mobile));
    }

    private static void set(DialogFragment d, String name, String text) {
        SdkTestBase.<EditText>view(d, name).setText(text);
    }

    @After
    public void settle() throws Exception {
        LoggedIn.settle();
    }

    @Test
    public void changePasswordWithoutBoundPhoneFirstBindsOne() throws Exception {
        // Without a bound phone, menu item 9 opens BindPhoneDialog instead of ChangePwdDialog. The
        // phone format is checked before the code: 1380 fails the format check, and OLD with no
        // code is rejected for the empty code.
        GameActivity game = loggedIn("player02", "");
        userCentreTap(game, 9);
        assertNull(dialog(game, "ChangePwdDialog"));
        DialogFragment bind = dialog(game, "UserCenterDialog"); // BindPhoneDialog shows under this tag
        assertTrue(bind instanceof BindPhoneDialog);
        set(bind, "et_phone", "1380");
        click(bind, "btn_bind_phone");
        assertEquals("请输入正确的手机号", lastToast());
        set(bind, "et_phone", OLD);
        click(bind, "btn_bind_phone");
        assertEquals("验证码不能为空", lastToast());
        code(bind, OLD);
        click(bind, "btn_bind_phone");
        // The btn_confirm wait marks the success view; by then the server record, the session user
        // and the bindPhone:onSuccess line all carry OLD.
        waitUntil(() -> view(bind, "btn_confirm") != null);
        assertEquals(OLD, ApiServer.user("player02").getString("phoneNo"));
        assertEquals(OLD, UserSession.getInstance().getUser().getPhoneNo());
        assertTrue(heard("bindPhone:onSuccess").contains(OLD));
        // Confirming dismisses the dialog, so isAdded turns false.
        click(bind, "btn_confirm");
        assertTrue(!bind.isAdded());
    }

    @Test
    public void bindPhoneChangesABoundPhoneAfterCheckingTheOldOne() throws Exception {
        // For a bound phone the dialog first verifies OLD, then clears et_phone for the new
        // number, which needs a code of its own.
        GameActivity game = loggedIn("player03", OLD);
        LGSDK.getInstance().bindPhone(game);
        idle();
        DialogFragment bind = dialog(game, "UserCenterDialog");
        assertTrue(bind instanceof BindPhoneDialog);
        // The code sent here is overwritten with x so the server rejects it; the next call to code
        // must then see a code different from this one.
        code(bind, OLD);
        set(bind, "et_verify_code", "x");
        click(bind, "btn_bind_phone");
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertEquals("验证码错误", lastToast());
        code(bind, OLD);
        click(bind, "btn_bind_phone");
        // An emptied et_phone marks the move from checking OLD to entering NEW.
        waitUntil(() -> SdkTestBase.<EditText>view(bind, "et_phone").getText().length() == 0);
        set(bind, "et_phone", NEW);
        code(bind, NEW);
        click(bind, "btn_bind_phone");
        waitUntil(() -> view(bind, "tv_bind_phone_success_tip") != null);
        assertEquals("手机号修改成功", SdkTestBase.<TextView>view(bind, "tv_bind_phone_success_tip").getText().toString());
        assertEquals(NEW, ApiServer.user("player03").getString("phoneNo"));
        assertEquals(NEW, UserSession.getInstance().getUser().getPhoneNo());
        assertTrue(heard("bindPhone:onSuccess").contains(NEW));
    }

    @Test
    public void bindPhoneTakesACodeSentBeforeItOpened() throws Exception {
        GameActivity game = loggedIn("player05", OLD);
        // Makes ApiServer issue a code to OLD through its 2114 handler before the dialog exists.
        // The dialog accepts that code without its own send button and moves to the new-phone
        // step, whose button label is checked.
        ApiServer.handle(2114, new JSONObject().put("mobile", OLD));
        LGSDK.getInstance().bindPhone(game);
        idle();
        DialogFragment bind = dialog(game, "UserCenterDialog");
        set(bind, "et_verify_code", ApiServer.lastSmsCode(OLD));
        click(bind, "btn_bind_phone");
        waitUntil(() -> SdkTestBase.<EditText>view(bind, "et_phone").getText().length() == 0);
        assertEquals("绑定新手机", SdkTestBase.<TextView>view(bind, "btn_bind_phone").getText().toString());
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
        // Password change first checks a code sent to the bound phone OLD, and only then shows
        // et_pwd and et_pwd_again.
        GameActivity game = loggedIn("player04", OLD);
        userCentreTap(game, 9);
        DialogFragment pwd = dialog(game, "ChangePwdDialog");
        set(pwd, "et_verify_code", "x");
        click(pwd, "btn_bind_phone");
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertEquals("验证码错误", lastToast());
        code(pwd, OLD);
        // Right after a send, the send button is no longer clickable.
        assertFalse(view(pwd, "btn_send_verify_code").isClickable());
        click(pwd, "btn_bind_phone");
        waitUntil(() -> view(pwd, "et_pwd") != null);
        set(pwd, "et_verify_code", ApiServer.lastSmsCode(OLD));
        click(pwd, "btn_bind_phone");
        LoggedIn.settle();
        set(pwd, "et_pwd", "newpass1");
        set(pwd, "et_pwd_again", "newpass2");
        click(pwd, "btn_change_pwd");
        // The mismatch between newpass1 and newpass2 is caught locally, so the toast is there
        // without any wait.
        assertEquals("两次输入的密码不一致", lastToast());
        set(pwd, "et_pwd_again", "newpass1");
        // A matching pair changes the server's password and logs out: the logout listener fires,
        // the login dialog replaces the user centre, and logging in with newpass1 succeeds.
        click(pwd, "btn_change_pwd");
        assertEquals("logout:onSuccess||退出登录成功", heard("logout:"));
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        assertNull(dialog(game, "UserCenterDialog"));
        assertEquals("newpass1", ApiServer.user("player04").getString("password"));
        LoggedIn.loginAs(game, "player04", "newpass1");
    }

    @Test
    public void changePasswordWithAnExpiredTokenShowsTheFailure() throws Exception {
        GameActivity game = loggedIn("player05", OLD);
        userCentreTap(game, 9);
        DialogFragment pwd = dialog(game, "ChangePwdDialog");
        code(pwd, OLD);
        click(pwd, "btn_bind_phone");
        waitUntil(() -> view(pwd, "et_pwd") != null);
        set(pwd, "et_pwd", "newpass1");
        set(pwd, "et_pwd_again", "newpass1");
        // The token expires only after the code step, so the failure comes from the change request
        // itself, and the server keeps secret1.
        ApiServer.user("player05").put("token", "expired");
        click(pwd, "btn_change_pwd");
        waitUntil(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals("secret1", ApiServer.user("player05").getString("password"));
    }
}
