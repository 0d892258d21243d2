package com.galdalor.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.galdalor.unionsdk.app.api.LGSDK;

import org.junit.Test;

import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;

/** Job 8: find password by the bound phone's SMS code; an account without a phone goes to the service centre. */
public class AccountRecoveryTest extends LoginTestBase {

    @Test
    public void findPasswordBySmsCodeThenTheNewPasswordLogsIn() throws Exception {
        register("player02", "oldpass1");
        // The bound phone is set on the server's record, which the find-password step looks up by
        // account.
        ApiServer.user("player02").put("phoneNo", "13900000002");
        GameActivity game = startGame();
        click(dialog(game, "LoginDialog"), "iv_forgot_pwd");
        DialogFragment find = dialog(game, "FindPwdDialog");
        type(find, "et_account", "player02");
        click(find, "btn_next");
        waitUntil(() -> view(find, "btn_modify") != null);
        click(find, "btn_send_verify_code");
        waitUntil(() -> ApiServer.lastSmsCode("13900000002") != null);
        String code = ApiServer.lastSmsCode("13900000002");
        // A wrong code is picked so it always differs from the real one: if the server sent 000000
        // the test types 111111, otherwise 000000.
        type(find, "et_verify_code", code.equals("000000") ? "111111" : "000000");
        type(find, "et_pwd", "newpass1");
        click(find, "btn_modify");
        toast("验证码错误");
        // A wrong code must leave the dialog open so the player can retry.
        assertTrue(find.isAdded());

        type(find, "et_verify_code", code);
        click(find, "btn_modify");
        waitUntil(() -> !find.isAdded());
        // The server now stores the new password, and logging in with it must enter the same small
        // account.
        assertEquals("newpass1", ApiServer.user("player02").getString("password"));
        LGSDK.getInstance().login(game);
        assertEntered(small("player02", 0), LoggedIn.loginAs(game, "player02", "newpass1"));
    }

    @Test
    public void nextTappedTwiceShowsTheResetStepOnce() throws Exception {
        register("player04", "oldpass4");
        ApiServer.user("player04").put("phoneNo", "13900000004");
        GameActivity game = startGame();
        click(dialog(game, "LoginDialog"), "iv_forgot_pwd");
        DialogFragment find = dialog(game, "FindPwdDialog");
        type(find, "et_account", "player04");
        // Two taps before the first answer arrives; the reset step must still appear only once,
        // with the dialog open.
        view(find, "btn_next").performClick();
        view(find, "btn_next").performClick();
        LoggedIn.settle();
        assertTrue(find.isAdded());
        assertNotNull(view(find, "btn_modify"));
    }

    @Test
    public void unknownAccountIsToldAndAccountWithoutPhoneGoesToServiceCentre() throws Exception {
        register("player03", "secret3");
        GameActivity game = startGame();
        click(dialog(game, "LoginDialog"), "iv_forgot_pwd");
        DialogFragment find = dialog(game, "FindPwdDialog");
        type(find, "et_account", "nobody01");
        click(find, "btn_next");
        // An unknown account is refused with a toast before any phone step.
        toast("账号不存在");

        type(find, "et_account", "player03");
        click(find, "btn_next");
        toast("该账号未绑定手机，请联系客服");
        click(find, "btn_service");
        assertNotNull(dialog(game, "ServiceCenterDialog"));
    }
}
