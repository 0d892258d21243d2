/*
 * Runs the example game with the channel plugin in place, so LGSDK calls reach XTSDKApi, whose
 * token, last role, last order and exit dialog count are read back. The first test walks through
 * init, login, a role report, a payment that fails and then succeeds, logout and exit. The other
 * two make the channel login or ApiServer's 1201 verification fail and read the login failure
 * line.
 */
package m2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PlayerInfo;
import com.galdalor.unionsdk.app.api.LGSDK;
import com.ixtalor.sdk.open.XTSDKApi;

import org.json.JSONObject;
import org.junit.Test;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.SdkTestBase;

/** Job 30: the example game's LGSDK calls go through ChannelUnionSdk to the channel-SDK stand-in. */
public class ChannelPluginTest extends SdkTestBase {

    @Test
    public void initLoginReportPayLogoutExit() throws Exception {
        GameActivity game = ExampleGame.launch();
        heard("init:onSuccess");
        // The field after the first | of the login line holds the login JSON, with a non-empty
        // uid.
        JSONObject login = new JSONObject(heard("login:onSuccess").split("\\|")[1]);
        assertTrue(login.getString("uid").length() > 0);
        assertNotNull(XTSDKApi.with().getToken());

        PlayerInfo player = new PlayerInfo();
        player.setRoleID("r1");
        player.setRoleName("勇者");
        player.setServerID("1");
        LGSDK.getInstance().reportGamePlayerInfo(player);
        heard("reportPlayerInfo:onSuccess");
        assertEquals("勇者", XTSDKApi.with().getLastRole().getRoleName());

        PayInfo pay = new PayInfo();
        pay.setMoney("600");
        pay.setProductName("60钻石");
        pay.setBillNo("b1");
        pay.setRoleId("r1");
        LGSDK.getInstance().pay(game, pay);
        // The first pay fails while the channel recharge is not set to paid. The channel order's
        // cpNumber is the order sn, and ApiServer's 3004 handler reports status 1 for it.
        heard("pay:onFailed");
        Object orderSn = XTSDKApi.with().getLastOrder().getCpNumber();
        JSONObject order = ApiServer.handle(3004, new JSONObject().put("orderSn", orderSn)).getJSONObject("data");
        assertEquals(1, order.getInt("status"));
        // With the next recharge paid, the retry succeeds and the callback carries billNo b1.
        XTSDKApi.setNextRechargePaid(true);
        LGSDK.getInstance().pay(game, pay);
        assertTrue(heard("pay:onSuccess").contains("\"billNo\":\"b1\""));

        LGSDK.getInstance().logout(game);
        heard("logout:onSuccess");
        // Logout clears the channel token.
        assertNull(XTSDKApi.with().getToken());

        // Exit opens the channel's exit dialog once more, so the count rises by one.
        int exits = XTSDKApi.with().getExitDialogCount();
        LGSDK.getInstance().exit(game);
        assertEquals(exits + 1, XTSDKApi.with().getExitDialogCount());
    }

    @Test
    public void failedChannelLogin() throws Exception {
        XTSDKApi.setNextLoginFails(true);
        ExampleGame.launch();
        // A failed channel login reports code 1; the message is not checked.
        assertTrue(heard("login:onFailed").startsWith("login:onFailed|1|"));
    }

    @Test
    public void failedVerification() throws Exception {
        ApiServer.failNext(1201, "渠道验证失败");
        ExampleGame.launch();
        // ApiServer's failure message reaches the game unchanged, with code 1.
        assertEquals("login:onFailed|1|渠道验证失败", heard("login:onFailed"));
    }
}
