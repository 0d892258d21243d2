/*
 * Runs the SDK as a plugin under the HuoUnionSDK host API. ExampleHost or host.init starts it, and
 * results of the host's app, user and pay calls are read back as statics of the HuoUnion fetcher
 * classes. The main test follows one session from init through a small-account login, a role
 * report, a platform-coin payment, the back key, switchLogin and logout. The others cover a failed
 * init, a missing context and a missing network. The fetchers are reset before each test so that
 * codes from an earlier test don't count, and a null result reads as not yet reported.
 */
package com.zenrotor.huounion.galdalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.PaymentDialog;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.OrderInfo;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import example.ExampleHost;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Job 32 (M3): the host-SDK stand-in drives the SDK through ChannelProxyApplication, UserImpl and PayImpl. */
public class HostedPluginTest extends SdkTestBase {
    /**
     * The host is a shared singleton, which is why the fetchers it fills are reset per test.
     */
    private final HuoUnionSDK host = HuoUnionSDK.getInstance();

    @Before
    public void freshHost() {
        HuoUnionAppFetcher.reset();
        HuoUnionUserFetcher.reset();
        HuoUnionPayFetcher.reset();
    }

    @Test
    public void hostInitsLogsInReportsRolePaysAndLogsOut() throws Exception {
        Activity activity = ExampleHost.launch();
        // Init reports 1 here, against -1 when init fails in loginBeforeInitFailsAndInitsAgain.
        assertEquals(Integer.valueOf(1), HuoUnionAppFetcher.getResultCode());

        ApiServer.handle(2102, new JSONObject().put("userName", "host01").put("password", "secret1"));
        // Login shows LoginDialog, then the first row of the small account list is chosen. The
        // host's Mem then carries that small account's user id and verifyGameSign.
        host.getUser().login();
        waitUntil(() -> dialog(activity, "LoginDialog") != null);
        DialogFragment login = dialog(activity, "LoginDialog");
        LoggedIn.submit(login, "host01", "secret1");
        waitUntil(() -> item(activity, "SmallAccountManagerDialog", "rv_small_account_list", 0) != null);
        item(activity, "SmallAccountManagerDialog", "rv_small_account_list", 0).performClick();
        waitUntil(() -> HuoUnionUserFetcher.getMem() != null);
        Mem mem = HuoUnionUserFetcher.getMem();
        assertEquals(UserSession.getInstance().getSmallAccount().getUserId(), mem.getSdkMemId());
        assertEquals(UserSession.getInstance().getSmallAccount().getVerifyGameSign(), mem.getSdkToken());

        HuoUnionUserInfo role = new HuoUnionUserInfo();
        // Event 4 arrives in the session as data type 5, and the integer level 12 as the string
        // "12".
        role.setEvent("4");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setServerName("一区");
        host.submitRoleEvent(role);
        assertEquals(Integer.valueOf(1), HuoUnionUserFetcher.getSubmitRoleCode());
        assertEquals(5, UserSession.getInstance().getPlayerInfo().getDataType());
        assertEquals("12", UserSession.getInstance().getPlayerInfo().getRoleLevel());

        // Funds the account's boxCoins before the platform-coin payment below.
        ApiServer.user("host01").put("boxCoins", 1000);
        host.getPay().pay(order("H-1001"), new UserToken());
        // Both list row 2 and the dialog's welfareModel must be present before the row is clicked.
        waitUntil(() -> item(activity, "PayDialog", "rv_payment_list", 2) != null
                && ((PaymentDialog) dialog(activity, "PayDialog")).welfareModel != null);
        assertEquals("H-1001", UserSession.getInstance().getPayInfo().getBillNo());
        // Price 6f with count 1 arrives as money "600", the host's order id as the bill number,
        // and the role id from the report above.
        assertEquals("600", UserSession.getInstance().getPayInfo().getMoney());
        assertEquals("r1", UserSession.getInstance().getPayInfo().getRoleId());
        item(activity, "PayDialog", "rv_payment_list", 2).performClick(); // platform coins
        idle();
        // Confirming the tip dialog completes the coin payment, after which the host sees the paid
        // order id.
        click(dialog(activity, "SmallTipDialog"), "tv_confirm");
        waitUntil(() -> HuoUnionPayFetcher.getPayCode() != null);
        assertEquals("H-1001", HuoUnionPayFetcher.getPaidOrderId());

        // onBackPressed returns true and shows ExitDialog.
        assertTrue(host.onBackPressed());
        idle();
        assertNotNull(dialog(activity, "ExitDialog"));

        host.getUser().switchLogin();
        idle();
        // switchLogin reports logout code 1, while a plain logout reports 0.
        assertEquals(Integer.valueOf(1), HuoUnionUserFetcher.getLogoutCode());
        host.getUser().logout();
        idle();
        assertEquals(Integer.valueOf(0), HuoUnionUserFetcher.getLogoutCode());
    }

    @Test
    public void loginBeforeInitFailsAndInitsAgain() throws Exception {
        // failNext(1101) makes init report -1. Login before init then fails at once with account
        // code -1 and starts another init, which succeeds.
        ApiServer.failNext(1101, "维护中");
        host.init(Robolectric.buildActivity(Activity.class).setup().get());
        waitUntil(() -> HuoUnionAppFetcher.getResultCode() != null);
        assertEquals(Integer.valueOf(-1), HuoUnionAppFetcher.getResultCode());
        host.getUser().login();
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.getAccountCode());
        waitUntil(HuoUnionAppFetcher::isSDKInitialized);
        assertTrue(HuoUnionAppFetcher.isSDKInitialized());
    }

    @Test
    public void payWithoutTheHostsActivityFails() {
        host.init(Robolectric.buildActivity(Activity.class).setup().get());
        // With no context, pay fails at once with code -1 and the restart message.
        host.setContext(null);
        host.getPay().pay(order("H-1002"), new UserToken());
        assertEquals(Integer.valueOf(-1), HuoUnionPayFetcher.getPayCode());
        assertEquals("支付失败，关闭游戏重启试试", HuoUnionPayFetcher.getPayMsg());
    }

    @Test
    public void switchWithoutANetworkOnlyFails() throws Exception {
        Activity activity = ExampleHost.launch();
        // With no active network, switchLogin fails with -1, and the logout code stays at the null
        // left by the reset.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.getUser().switchLogin();
        idle();
        assertEquals(Integer.valueOf(-1), HuoUnionUserFetcher.getAccountCode());
        assertNull(HuoUnionUserFetcher.getLogoutCode());
    }

    /**
     * One item, 60 diamonds at 6f, with the ext derived from the order id.
     */
    private static PayInfoWrapper order(String orderId) {
        PayInfoWrapper order = new PayInfoWrapper();
        order.payInfo = new PayInfo();
        order.payInfo.setProductId("gem60");
        order.payInfo.setProductName("60钻石");
        order.payInfo.setProductCnt(1);
        order.payInfo.setProductPrice(6f);
        order.orderInfo = new OrderInfo();
        order.orderInfo.setOrderId(orderId);
        order.orderInfo.setExt("ext-" + orderId);
        return order;
    }

    /** An item of a list in a shown dialog, once it is there. */
    private static android.view.View item(Activity activity, String tag, String list, int position) {
        // Null at each stage, whether the dialog is not shown or the row is not bound yet, so
        // callers can poll it with waitUntil.
        DialogFragment d = dialog(activity, tag);
        RecyclerView.ViewHolder holder = d == null ? null : SdkTestBase.<RecyclerView>view(d, list).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
