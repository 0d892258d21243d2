/*
 * Runs LGSDK.pay from a logged-in game through PaymentDialog to the game's PayListener, once for
 * each payment path: web page, platform coins, a voucher that covers the whole price, and the
 * activity-result return. The dialog loads its pay list (3001) and price (3014) from ApiServer;
 * welfareModel stays null until the price arrives, and several tests wait on it. Other tests check
 * refusals before the dialog opens, a failed pay list, a short coin balance, taps made before the
 * price is known, web page errors, and lifecycle calls passed on to the SDK. Order status is read
 * back through the SDK's own order query (3004).
 */
package com.galdalor.sdk.msdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.adapter.VoucherAdapter;
import com.galdalor.sdk.common.ui.dialog.PaymentDialog;
import com.galdalor.sdk.common.ui.dialog.floatdialog.floatview.FloatManager;
import com.galdalor.sdk.common.utils.ExecutorManager;
import com.galdalor.sdk.common.web.web_logic.PayHandler;
import com.galdalor.sdk.msdk.PayManager;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Jobs 23, 24, 27: LGSDK.pay → PaymentDialog (3001, 3014, 3002) → web view / coins / voucher → PayListener. */
public class PaymentTest extends SdkTestBase {
    /**
     * One account shared by every test here and by RechargeTest.
     */
    static final String USER = "payer01";

    /** Frames only as the clock is idled forward: the pay spinner's endless animation would otherwise never let idling end. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * ExampleGame.launch goes through the app's own start, then logs in with the fixed password.
     */
    static GameActivity loggedIn() throws Exception {
        GameActivity game = ExampleGame.launch();
        LoggedIn.loginAs(game, USER, "secret1");
        return game;
    }

    /**
     * Money is in cents: "1000" shows as ￥10.00 and "100" as ￥1.00.
     */
    static PayInfo info(String money) {
        PayInfo p = new PayInfo();
        p.setMoney(money);
        p.setBillNo("B1");
        p.setProductName("钻石");
        p.setProductId("p1");
        p.setExtraInfo("x");
        return p;
    }

    /** Opens the payment dialog through LGSDK.pay and waits for its pay list and price. */
    static PaymentDialog pay(Activity game, String money) throws Exception {
        LGSDK.getInstance().pay(game, info(money));
        // welfareModel is only set once the price (3014) has arrived, so both conditions are
        // needed before the price text can be read.
        waitUntil(() -> dialog(game, PaymentDialog.TAG) != null && ((PaymentDialog) dialog(game, PaymentDialog.TAG)).welfareModel != null);
        return (PaymentDialog) dialog(game, PaymentDialog.TAG);
    }

    /**
     * Rows are bound after a layout pass, so the holder may not exist yet; idle() after the tap
     * runs whatever the click posted.
     */
    static void tapRow(DialogFragment d, String list, int position) throws Exception {
        RecyclerView rv = view(d, list);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Toasts show only as the clock moves on (frames are paused). */
    static void assertToast(String expected) throws Exception {
        waitUntil(() -> expected.equals(lastToast()));
        assertEquals(expected, lastToast());
    }

    static String text(DialogFragment d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    /** The order's status as the SDK's own order query (3004) reads it. */
    static int status(String orderSn) throws Exception {
        // The callback can run on a request thread, so the answer is handed over through an
        // AtomicReference; a failure becomes status -1 so the wait still ends.
        AtomicReference<String> got = new AtomicReference<>();
        PayManager.getInstance().queryOrder(orderSn, new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                got.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                got.set("{\"status\":-1}");
            }
        });
        waitUntil(() -> got.get() != null);
        return new JSONObject(got.get()).getInt("status");
    }

    @Test
    public void webPayLoadsPayUrlAndResumeReportsToPayListener() throws Exception {
        GameActivity game = loggedIn();
        PaymentDialog pay = pay(game, "1000");
        // 1000 cents is ￥10.00; at the 8.00 rate shown the amount to pay is ￥8.00.
        assertEquals("应付：￥8.00", text(pay, "tv_pay_price"));
        assertEquals("商品：钻石(￥10.00元/8.00折)", text(pay, "tv_product_info"));
        // A normal order lists four pay methods; the coin recharge in RechargeTest lists two.
        assertEquals(4, pay.adapter.getDataList().size());

        // Row 0 creates the order first, so the session's PayInfo holds its unionOrderNo and the
        // page loads /pay?orderSn=<that number>; the new order has status 1.
        tapRow(pay, "rv_payment_list", 0);
        waitUntil(() -> shadowOf(pay.webView).getLastLoadedUrl() != null);
        String sn = UserSession.getInstance().getPayInfo().getUnionOrderNo();
        assertTrue(shadowOf(pay.webView).getLastLoadedUrl().endsWith("/pay?orderSn=" + sn));
        assertEquals(1, status(sn));

        // onResume reports the open web order to the PayListener as success, with unionOrderNo and
        // billNo B1 in the line.
        LGSDK.getInstance().onResume(game);
        String line = heard("pay:");
        assertTrue(line, line.startsWith("pay:onSuccess|") && line.endsWith("|支付成功"));
        assertTrue(line, line.contains("\"unionOrderNo\":\"" + sn + "\"") && line.contains("\"billNo\":\"B1\""));
        // A second onResume for the same order reports nothing, so one order is reported once.
        GameActivity.heard.clear();
        LGSDK.getInstance().onResume(game);
        idle();
        assertTrue(GameActivity.heard.isEmpty());

        // The status was still 1 when the success was reported and becomes 2 only after
        // ApiServer.markPaid.
        ApiServer.markPaid(sn);
        assertEquals(2, status(sn));
    }

    @Test
    public void platformCoinsSettleTheOrderAtOnce() throws Exception {
        GameActivity game = loggedIn();
        // 1000 coins cover the 8.00 price: 1000 − 800 leaves the 200 checked at the end.
        ApiServer.user(USER).put("boxCoins", 1000);
        PaymentDialog pay = pay(game, "1000");
        // Row 2 pays with coins, after a confirm whose title shows the full 10.00.
        tapRow(pay, "rv_payment_list", 2);
        DialogFragment confirm = dialog(game, "SmallTipDialog");
        assertEquals("确定使用10.00平台币支付吗？", text(confirm, "tv_title"));
        click(confirm, "tv_confirm");

        assertTrue(heard("pay:").startsWith("pay:onSuccess|"));
        assertToast("支付成功");
        assertNull(dialog(game, PaymentDialog.TAG));
        assertEquals(200, ApiServer.user(USER).getInt("boxCoins"));
    }

    @Test
    public void chosenVoucherSetsThePriceAndSettlesTheOrder() throws Exception {
        GameActivity game = loggedIn();
        // Claiming coupon 1 first makes one voucher available; "100" is ￥1.00, discounted to
        // ￥0.80.
        ApiServer.handle(ApiServer.COUPON_RECEIVE, new JSONObject().put("uid", ApiServer.user(USER).get("userId")).put("couponId", 1));
        PaymentDialog pay = pay(game, "100");
        assertEquals("应付：￥0.80", text(pay, "tv_pay_price"));
        assertEquals("1张代金券可用", text(pay, "btn_voucher_list"));

        click(pay, "btn_voucher_list");
        waitUntil(() -> dialog(game, "AvailableVoucherDialog") != null);
        DialogFragment vouchers = dialog(game, "AvailableVoucherDialog");
        RecyclerView rv = view(vouchers, "rv_voucher_list");
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        ExampleGame.<CheckBox>view(rv.findViewHolderForAdapterPosition(0).itemView, "ckb_select").setChecked(true);
        // Confirming the choice with the right-hand title brings the price down to ￥0.00.
        click(vouchers, "tv_right_title");
        assertEquals("应付：￥0.00", text(pay, "tv_pay_price"));

        // At ￥0.00, tapping a pay method settles the order and closes the dialog at once.
        tapRow(pay, "rv_payment_list", 0);
        assertTrue(heard("pay:").startsWith("pay:onSuccess|"));
        assertNull(dialog(game, PaymentDialog.TAG));
    }

    @Test
    public void changedVoucherChoiceTellsOnlyTheNewRow() throws Exception {
        GameActivity game = loggedIn();
        // Two coupons give the voucher list two rows.
        for (int id = 1; id <= 2; id++) {
            ApiServer.handle(ApiServer.COUPON_RECEIVE, new JSONObject().put("uid", ApiServer.user(USER).get("userId")).put("couponId", id));
        }
        PaymentDialog pay = pay(game, "1000");
        click(pay, "btn_voucher_list");
        waitUntil(() -> dialog(game, "AvailableVoucherDialog") != null);
        RecyclerView rv = view(dialog(game, "AvailableVoucherDialog"), "rv_voucher_list");
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        List<Integer> told = new ArrayList<>();
        ((VoucherAdapter) rv.getAdapter()).setListener(told::add);
        // Row 1 is ticked first, then row 0, with a second of clock after each; the expected list
        // [1, 0] means moving the choice to row 0 reports only row 0.
        for (int position = 1; position >= 0; position--) {
            ExampleGame.<CheckBox>view(rv.findViewHolderForAdapterPosition(position).itemView, "ckb_select").setChecked(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList(1, 0), told);
    }

    @Test
    public void payIsRefusedWithoutLoginPayInfoOrPayListener() throws Exception {
        // Each refusal only shows a toast: no login first, then a null PayInfo, then no
        // PayListener; no dialog is left open.
        GameActivity game = startGame();
        LGSDK.getInstance().pay(game, info("1000"));
        assertToast("请先登录");

        LoggedIn.loginAs(game, USER, "secret1");
        LGSDK.getInstance().pay(game, null);
        assertToast("参数错误");
        LGSDK.getInstance().setPayListener(null);
        LGSDK.getInstance().pay(game, info("1000"));
        assertToast("请设置支付监听");
        assertNull(dialog(game, PaymentDialog.TAG));
    }

    @Test
    public void failedPayListClosesAndShortBalanceCreatesNoOrder() throws Exception {
        GameActivity game = loggedIn();
        // The next pay-list request (3001) fails: the server message is shown as a toast and the
        // dialog closes.
        ApiServer.failNext(3001, "支付维护中");
        LGSDK.getInstance().pay(game, info("1000"));
        assertToast("支付维护中");
        assertNull(dialog(game, PaymentDialog.TAG));

        // The following pay gets its list, which shows that only one request failed.
        PaymentDialog pay = pay(game, "1000");
        tapRow(pay, "rv_payment_list", 2);
        // With too few coins, row 2 shows the balance tip and no order number is created, and the
        // dialog stays open.
        assertEquals("平台币余额不足", text(dialog(game, "SmallTipDialog"), "tv_title"));
        assertNull(UserSession.getInstance().getPayInfo().getUnionOrderNo());
        assertNotNull(dialog(game, PaymentDialog.TAG));
    }

    @Test
    public void payMethodAndVoucherWaitForThePrice() throws Exception {
        GameActivity game = loggedIn();
        // the SDK's request threads are held, then let through one request at a time
        Semaphore gate = new Semaphore(0);
        Runnable hold = gate::acquireUninterruptibly;
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ExecutorManager.getInstance().getExecutor();
        // Filling every core thread makes the SDK's own requests wait in the executor's queue.
        for (int i = 0; i < requests.getCorePoolSize(); i++) {
            ExecutorManager.getInstance().execute(hold);
        }
        try {
            waitUntil(() -> requests.getActiveCount() == requests.getCorePoolSize());
            LGSDK.getInstance().pay(game, info("1000"));
            waitUntil(() -> dialog(game, PaymentDialog.TAG) != null);
            PaymentDialog pay = (PaymentDialog) dialog(game, PaymentDialog.TAG);
            // One permit frees one thread, and the new hold puts a thread back to sleep, so one
            // request at a time gets through.
            gate.release();
            ExecutorManager.getInstance().execute(hold);
            waitUntil(() -> pay.adapter.getItemCount() > 0); // the pay list (3001) is in, the price (3014) is held
            // Until the price is known, tapping a pay method and the voucher button both do
            // nothing.
            assertNull(pay.welfareModel);
            tapRow(pay, "rv_payment_list", 0);
            click(pay, "btn_voucher_list");
            assertNull(dialog(game, "AvailableVoucherDialog"));

            // Releasing one permit per core thread lets the price through.
            gate.release(requests.getCorePoolSize());
            waitUntil(() -> pay.welfareModel != null);
            assertEquals("应付：￥8.00", text(pay, "tv_pay_price"));
            // No order number even after the price arrives: the earlier tap was dropped, not put
            // off.
            assertNull(UserSession.getInstance().getPayInfo().getUnionOrderNo());
        } finally {
            // Extra permits are released so that no pool thread stays blocked for later tests.
            gate.release(2 * requests.getCorePoolSize());
        }
    }

    @Test
    public void payPageRefusesMixedContentAndOnlyAFailedPageClosesIt() throws Exception {
        GameActivity game = loggedIn();
        PaymentDialog pay = pay(game, "1000");
        // The pay page may not load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pay.webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(pay.webView).getWebViewClient();
        // A host-lookup failure passed to the dialog's WebViewClient by hand.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // An error on a sub-resource, not the main frame, leaves the dialog open.
        client.onReceivedError(pay.webView, request("http://cdn.example/logo.png", false), error);
        idle();
        assertNotNull(dialog(game, PaymentDialog.TAG));
        // The same error on the main frame closes the dialog.
        client.onReceivedError(pay.webView, request("http://pay.example/pay", true), error);
        waitUntil(() -> dialog(game, PaymentDialog.TAG) == null);
        assertNull(dialog(game, PaymentDialog.TAG));
    }

    /**
     * A fixed GET request with no headers; only the URL and the main-frame flag differ between
     * calls.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void activityResultAndDestroyReachTheSdk() throws Exception {
        GameActivity game = loggedIn();
        PaymentDialog pay = pay(game, "1000");
        // After row 1's page has loaded, an activity result with PayHandler.wxWapRequestCode and
        // RESULT_OK reaches the PayListener as success.
        tapRow(pay, "rv_payment_list", 1);
        waitUntil(() -> shadowOf(pay.webView).getLastLoadedUrl() != null);
        LGSDK.getInstance().onActivityResult(game, PayHandler.wxWapRequestCode, Activity.RESULT_OK, null);
        assertTrue(heard("pay:").startsWith("pay:onSuccess|"));

        // The floating controller exists after login, and onDestroy passed through LGSDK clears
        // it.
        assertNotNull(FloatManager.getInstance().controller);
        LGSDK.getInstance().onDestroy(game);
        assertNull(FloatManager.getInstance().controller);
    }
}
