package com.galdalor.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.LoginDialog;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;

/** Jobs 4-7: login entry, account + password login, saved accounts, register, phone-code login. */
public class LoginFlowTest extends LoginTestBase {

    @Test
    public void passwordLoginEntersWithSmallAccountThenSavedTokenLogsInAgain() throws Exception {
        register("player01", "secret1");
        GameActivity game = startGame();
        DialogFragment login = dialog(game, "LoginDialog");
        LoggedIn.submit(login, "player01", "secret1");
        enter(game, 1, 0);
        assertEntered(small("player01", 0), heard("login:onSuccess"));
        // the saved user keeps its sign
        UserSession.getInstance().userModel = null;
        assertEquals(ApiServer.user("player01").getString("verifyGameSign"), UserSession.getInstance().getUser().getSign());

        LGSDK.getInstance().logout(game);
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        login = dialog(game, "LoginDialog");
        // After logout the dialog offers the last account, with its saved token in the password
        // field instead of the password.
        assertEquals("player01", text(login, "et_account"));
        assertEquals(ApiServer.user("player01").getString("token"), text(login, "et_pwd"));
        click(login, "btn_login");
        enter(game, 1, 0);
        // The count 2 waits for the second success event, not the first.
        assertEntered(small("player01", 0), heard("login:onSuccess", 2));
    }

    @Test
    public void loginRefusesIncompleteInputAndWrongPassword() throws Exception {
        register("player01", "secret1");
        DialogFragment login = dialog(startGame(), "LoginDialog");
        // The checks run in this order: empty account, empty password, under 6 characters (12345
        // has 5), agreement not ticked, then the server's verdict.
        click(login, "btn_login");
        assertEquals("请输入账号", lastToast());
        type(login, "et_account", "player01");
        click(login, "btn_login");
        assertEquals("请输入密码", lastToast());
        type(login, "et_pwd", "12345");
        click(login, "btn_login");
        assertEquals("账号和密码不能少于6位", lastToast());
        type(login, "et_pwd", "wrong12");
        click(login, "btn_login");
        assertEquals("请先阅读并同意用户协议和隐私政策", lastToast());
        agree(login);
        click(login, "btn_login");
        assertEquals("login:onFailed|1|账号或密码错误", heard("login:"));
        assertEquals("账号或密码错误", lastToast());
        assertTrue(login.isAdded());
    }

    @Test
    public void savedAccountDropDownPicksAndDeletes() throws Exception {
        String alpha = register("alpha01", "secret1").getString("token");
        GameActivity game = startGame();
        PrefsUtils.addAccount("gamma01:" + register("gamma01", "secret1").getString("token"));
        PrefsUtils.addAccount("alpha01:" + alpha);
        PrefsUtils.addAccount("beta001:" + register("beta001", "secret1").getString("token"));
        // Accounts were added gamma, alpha, beta; the list shows the newest first, so beta fills
        // the field and gamma is row 2.
        DialogFragment login = reopenLogin(game);
        assertEquals("beta001", text(login, "et_account"));

        dropDown(login).findViewHolderForAdapterPosition(2).itemView.findViewById(id("iv_delete")).performClick();
        // findAccount gives an empty string for an account no longer saved.
        assertEquals("", PrefsUtils.findAccount("gamma01"));
        assertEquals(2, PrefsUtils.getAccountList().size());
        // Picking row 1 fills in alpha01 with its saved token as the password.
        dropDown(login).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("alpha01", text(login, "et_account"));
        assertEquals(alpha, text(login, "et_pwd"));

        agree(login);
        click(login, "btn_login");
        enter(game, 1, 0);
        assertEntered(small("alpha01", 0), heard("login:onSuccess"));
        assertEquals(alpha, ApiServer.user("alpha01").getString("token")); // 2107 keeps the token; 2103 would renew it
        // At least one accountInfo log line must appear, and none may contain the saved token.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LG_SDK")) {
            if (item.msg.startsWith("accountInfo: ")) {
                logged = true;
                assertFalse(item.msg, item.msg.contains(alpha)); // the saved token stays out of the log
            }
        }
        assertTrue(logged);
    }

    @Test
    public void savedAccountDropDownShowsTheCurrentListAndDeletesToTheLast() throws Exception {
        GameActivity game = startGame();
        PrefsUtils.addAccount("alpha01:token01");
        PrefsUtils.addAccount("beta001:token02");
        DialogFragment login = reopenLogin(game);
        assertEquals(2, dropDown(login).getAdapter().getItemCount());
        // The popup is dismissed and one more account saved; reopening must show three rows, so
        // the list is read anew on each opening.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        PrefsUtils.addAccount("gamma01:token03");
        assertEquals(3, dropDown(login).getAdapter().getItemCount());

        delete(dropDown(login), 0);
        RecyclerView list = dropDown(login);
        // With two rows left the list is reused; deleting one keeps the popup showing.
        delete(list, 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Deleting the last saved account also clears both input fields.
        delete(list, 0);
        assertTrue(PrefsUtils.getAccountList().isEmpty());
        assertEquals("", text(login, "et_account"));
        assertEquals("", text(login, "et_pwd"));
    }

    @Test
    public void loginDialogFromGetInstanceShows() throws Exception {
        GameActivity game = startGame();
        dialog(game, "LoginDialog").dismiss();
        idle();
        // A dialog obtained from getInstance must show with its view built after the first one was
        // dismissed.
        LoginDialog.getInstance(game).showDialog();
        idle();
        assertTrue(dialog(game, "LoginDialog") instanceof LoginDialog && dialog(game, "LoginDialog").getView() != null);
    }

    @Test
    public void expiredSavedTokenIsDroppedAndPasswordLogsIn() throws Exception {
        register("beta001", "secret1");
        GameActivity game = startGame();
        PrefsUtils.addAccount("beta001:expired0token");
        DialogFragment login = reopenLogin(game);
        agree(login);
        click(login, "btn_login");
        // An expired saved token brings up a fresh LoginDialog, a different instance from the one
        // tapped.
        waitUntil(() -> dialog(game, "LoginDialog") != login);
        assertEquals("登录已失效，请重新登录", lastToast());
        // The expired entry is dropped from the saved accounts.
        assertEquals("", PrefsUtils.findAccount("beta001"));

        DialogFragment again = dialog(game, "LoginDialog");
        type(again, "et_account", "beta001");
        type(again, "et_pwd", "secret1");
        click(again, "btn_login");
        enter(game, 1, 0);
        assertEntered(small("beta001", 0), heard("login:onSuccess"));
    }

    @Test
    public void firstRunFastLoginThenTokenAutoLogin() throws Exception {
        // With isFastLogin in the init answer, the first launch enters without a dialog, under a
        // name the server makes up.
        ApiServer.init.put("isFastLogin", 1);
        GameActivity game = ExampleGame.launch();
        enter(game, 1, 0);
        String quick = UserSession.getInstance().getUser().getUserName();
        assertEntered(small(quick, 0), heard("login:onSuccess"));

        String token = ApiServer.user(quick).getString("token");
        LGSDK.getInstance().logout(game);
        LGSDK.getInstance().login(game);
        enter(game, 1, 0);
        assertEntered(small(quick, 0), heard("login:onSuccess", 2));
        // The second login uses the saved token without renewing it on the server.
        assertEquals(token, ApiServer.user(quick).getString("token"));
    }

    @Test
    public void fastLoginToastsTheScreenshotOnlyOnceTheAlbumHasIt() throws Exception {
        String saved = "您的账号密码以截图的形式保存到相册了";
        ApiServer.init.put("isFastLogin", 1);
        // the first screenshot (media item 1) cannot be written
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("no space left");
                    }
                });
        GameActivity game = ExampleGame.launch();
        enter(game, 1, 0);
        heard("login:onSuccess");
        idle();
        // A failed screenshot must not claim it was saved to the album.
        assertNotEquals(saved, lastToast());

        LGSDK.getInstance().logout(game);
        LGSDK.getInstance().login(game);
        enter(game, 1, 0);
        heard("login:onSuccess", 2);
        // After the next login the saved-to-album toast does appear.
        toast(saved);
    }

    @Test
    public void savedAccountsWhoseNamesEndAlikeStaySeparate() throws Exception {
        startGame();
        PrefsUtils.addAccount("alpha01:t1");
        // xalpha01 ends with alpha01, so matching must use the whole name: each lookup and the
        // token update touch only their own entry, and the list keeps two.
        PrefsUtils.addAccount("xalpha01:t2");
        assertEquals("alpha01:t1", PrefsUtils.findAccount("alpha01"));
        PrefsUtils.saveAccount("alpha01", "t3");
        assertEquals("alpha01:t3", PrefsUtils.findAccount("alpha01"));
        assertEquals("xalpha01:t2", PrefsUtils.findAccount("xalpha01"));
        assertEquals(2, PrefsUtils.getAccountList().size());
    }

    @Test
    public void registerLogsInAndRefusesATakenName() throws Exception {
        register("player01", "secret1");
        GameActivity game = startGame();
        click(dialog(game, "LoginDialog"), "tv_account_register");
        DialogFragment reg = dialog(game, "AccountRegisterDialog");
        type(reg, "et_account", "player01");
        type(reg, "et_pwd", "secret2");
        agree(reg);
        click(reg, "btn_register");
        // A taken name fails through the listener and the register dialog stays open with its
        // fields.
        assertEquals("login:onFailed|1|账号已存在", heard("login:"));
        assertTrue(reg.isAdded());

        // The password typed earlier is kept, so the new account is created with secret2.
        type(reg, "et_account", "newbie01");
        click(reg, "btn_register");
        enter(game, 1, 0);
        assertEntered(small("newbie01", 0), heard("login:onSuccess"));
        assertEquals("secret2", ApiServer.user("newbie01").getString("password"));
    }

    @Test
    public void phoneCodeLoginRefusesAWrongCode() throws Exception {
        GameActivity game = startGame();
        click(dialog(game, "LoginDialog"), "tv_phone_login");
        DialogFragment phone = dialog(game, "PhoneLoginDialog");
        type(phone, "et_phone", "13800000001");
        click(phone, "btn_send_verify_code");
        waitUntil(() -> ApiServer.lastSmsCode("13800000001") != null);
        String code = ApiServer.lastSmsCode("13800000001");
        // The same trick as in account recovery: the typed code is chosen to differ from the one
        // sent.
        type(phone, "et_verify_code", code.equals("000000") ? "111111" : "000000");
        agree(phone);
        click(phone, "btn_login");
        assertEquals("login:onFailed|1|验证码错误", heard("login:"));

        type(phone, "et_verify_code", code);
        click(phone, "btn_login");
        enter(game, 1, 0);
        assertEntered(small("13800000001", 0), heard("login:onSuccess"));
        // A successful phone login closes the phone dialog.
        assertNull(dialog(game, "PhoneLoginDialog"));
    }

    /** Closes the login dialog and opens it again through LGSDK.login, so it reads the saved accounts anew. */
    private static DialogFragment reopenLogin(GameActivity game) throws Exception {
        dialog(game, "LoginDialog").dismiss();
        LGSDK.getInstance().login(game);
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        return dialog(game, "LoginDialog");
    }

    /** Opens the saved-account drop-down of the login dialog and returns its laid-out list. */
    private static RecyclerView dropDown(DialogFragment login) {
        click(login, "iv_more");
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = content.findViewById(id("rv_account"));
        assertNotNull(list);
        layOut(list);
        return list;
    }

    /** Taps the delete mark of row i of the shown drop-down list and lays the list out again. */
    private static void delete(RecyclerView list, int i) {
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(id("iv_delete")).performClick();
        layOut(list);
    }

    private static void layOut(RecyclerView list) {
        // A RecyclerView only creates row views when measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null; 600 by 600 gives room for the rows
        // these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
    }

    private static int id(String name) {
        // View ids carry an lg_ prefix, so id("iv_delete") looks up lg_iv_delete; an unknown name
        // gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("lg_" + name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
