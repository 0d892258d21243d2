package com.galdalor.unionsdk.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;

import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.ExitDialog;
import com.galdalor.unionsdk.channelmanager.ChannelManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Jobs 11-14 and 26 after a login: report player, logout, switch account, exit, getters and switches. */
public class SessionJobsTest extends SdkTestBase {

    private GameActivity loggedIn() throws Exception {
        GameActivity game = startGame();
        LoggedIn.loginAs(game, "player01", "secret1");
        return game;
    }

    private static PlayerInfo role() {
        PlayerInfo info = new PlayerInfo();
        info.setDataType(PlayerInfo.TYPE_ENTER_GAME);
        info.setRoleID("r1");
        info.setRoleName("勇者");
        info.setRoleLevel("3");
        info.setServerID("1");
        info.setServerName("一区");
        return info;
    }

    @After
    public void settle() throws Exception {
        LoggedIn.settle();
    }

    @Test
    public void reportPlayerInfoReachesTheServerAndTheListener() throws Exception {
        loggedIn();
        LGSDK.getInstance().reportGamePlayerInfo(role());
        assertEquals("reportPlayerInfo:onSuccess||上报角色信息成功", heard("reportPlayerInfo:"));
        assertEquals("勇者", UserSession.getInstance().getPlayerInfo().getRoleName());
        GameActivity.heard.clear();
        ApiServer.failNext(1301, "角色不存在");
        LGSDK.getInstance().reportGamePlayerInfo(role());
        assertEquals("reportPlayerInfo:onFailed|1|上报角色信息失败", heard("reportPlayerInfo:"));
    }

    @Test
    public void callsThatNeedALoginOnlyToastBeforeIt() throws Exception {
        GameActivity game = startGame();
        LGSDK.getInstance().reportGamePlayerInfo(role());
        idle();
        assertEquals("请先登录", lastToast());
        ShadowToast.reset();
        LGSDK.getInstance().bindPhone(game);
        idle();
        assertEquals("请先登录", lastToast());
        assertNull(dialog(game, "UserCenterDialog"));
    }

    @Test
    public void logoutTellsTheGameAndShowsTheLoginDialogAgain() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().logout(game);
        assertEquals("logout:onSuccess||退出登录成功", heard("logout:"));
        assertNotNull(dialog(game, "LoginDialog"));
        assertFalse(UserSession.getInstance().isSmallAccountEnabled());

        LoggedIn.loginAs(game, "player01", "secret1");
        GameActivity.heard.clear();
        LGSDK.getInstance().logout(game, true);
        assertEquals("logout:onSuccess||退出登录成功", heard("logout:"));
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        assertFalse(UserSession.getInstance().isSmallAccountEnabled());
    }

    @Test
    public void switchAccountTellsTheSwitchListenerAndShowsTheLoginDialog() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().switchAccount(game);
        assertEquals("switchAccount:onSuccess||退出登录成功", heard("switchAccount:"));
        waitUntil(() -> dialog(game, "LoginDialog") != null);
        assertNotNull(dialog(game, "LoginDialog"));
        assertFalse(UserSession.getInstance().isSmallAccountEnabled());
    }

    @Test
    public void userCentreSwitchAccountTellsTheSwitchListener() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().showUserCenter(game);
        waitUntil(() -> menu(game) != null && menu(game).findViewHolderForAdapterPosition(11) != null);
        menu(game).findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals("switchAccount:onSuccess||退出登录成功", heard("switchAccount:"));
        assertNull(dialog(game, "UserCenterDialog"));
        assertFalse(UserSession.getInstance().isSmallAccountEnabled());
    }

    private static RecyclerView menu(GameActivity game) {
        return dialog(game, "UserCenterDialog") == null ? null : view(dialog(game, "UserCenterDialog"), "rv_menu");
    }

    @Test
    public void exitReportsToTheServerAndTheExitListener() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().exit(game);
        assertEquals("exit:onSuccess||退出成功", heard("exit:"));
        assertFalse(UserSession.getInstance().isSmallAccountEnabled());
    }

    @Test
    public void backPressedShowsTheExitDialogWhichKeepPlayingCloses() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().onBackPressed(game);
        idle();
        ExitDialog exit = (ExitDialog) dialog(game, "ExitDialog");
        assertEquals("继续游戏", exit.keepButton.getText().toString());
        assertEquals(game.getColor(android.R.color.white), exit.keepButton.getCurrentTextColor());
        assertSame(ChannelManager.getInstance().getExitListener(), exit.exitListener);
        exit.keepButton.performClick();
        idle();
        assertNull(dialog(game, "ExitDialog"));
        assertTrue(UserSession.getInstance().isSmallAccountEnabled());
    }

    @Test
    public void exitDialogEndGameTellsTheExitListener() throws Exception {
        GameActivity game = loggedIn();
        LGSDK.getInstance().onBackPressed(game);
        idle();
        ExitDialog exit = (ExitDialog) dialog(game, "ExitDialog");
        exit.exitButton.performClick();
        idle();
        assertEquals("exit:onSuccess||", heard("exit:"));
        assertNull(dialog(game, "ExitDialog"));
    }

    @Test
    public void gettersReturnWhatTheSdkHolds() throws Exception {
        ApiServer.init.put("apkUrl", "http://dl.example/game.apk");
        ApiServer.handle(2102, new org.json.JSONObject().put("userName", "player01").put("password", "secret1"));
        ApiServer.user("player01").put("birthday", "2001-02-03");
        GameActivity game = loggedIn();
        assertEquals(game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, LGSDK.getInstance().getOrientation(game));
        assertEquals(1, LGSDK.getInstance().getSdkId());
        assertEquals("http://dl.example/game.apk", LGSDK.getInstance().getApkUrl());
        assertEquals("2001-02-03", LGSDK.getInstance().getBirthday());
        assertEquals("1.0.0", LGSDK.getInstance().getChannelVersion());
        assertEquals("cpsAdmin", LGSDK.getInstance().getChildChannelId());

        LGSDK.getInstance().isShowLoginDialogAfterSwitchAccount(false);
        LGSDK.getInstance().switchAccount(game);
        heard("switchAccount:");
        ExampleGame.waitUntil(() -> false, 500);
        assertNull(dialog(game, "LoginDialog"));
    }
}
