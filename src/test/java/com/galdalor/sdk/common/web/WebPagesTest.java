/*
 * Takes a real-named player through the web pay flow and the native pay-app hand-offs. Each test
 * starts from paying(), which registers and logs in payer1 and starts LGSDK.pay, then opens a pay
 * page or the wait-pay page through waitPage(). redirect() feeds a URL to the wait page's
 * WebViewClient and returns the activity PayHandler started, whose request code is sent back
 * through LGSDK.onActivityResult; the asserts check the game listener's pay events and that
 * DialogManager closed or kept the pages.
 */
package com.galdalor.sdk.common.web;

import static com.galdalor.sdk.common.web.JsBridgeTest.called;
import static com.galdalor.sdk.common.web.JsBridgeTest.dialogs;
import static com.galdalor.sdk.common.web.JsBridgeTest.js;
import static com.galdalor.sdk.common.web.JsBridgeTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.web.dialog.CustomDialog;
import com.galdalor.sdk.common.web.view.WaitPayPage;
import com.galdalor.sdk.common.web.view.WebPage;
import com.galdalor.sdk.common.web.web_logic.PayHandler;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Job 29: the web pay page, the wait-pay page and PayHandler's hand-offs to the pay apps, back through LGSDK.onActivityResult. */
public class WebPagesTest extends SdkTestBase {
    GameActivity game;
    PayInfo info = new PayInfo();

    /** A real-named player in a pay (LGSDK.pay stores it for the pay result). */
    @Before
    public void paying() throws Exception {
        // Registering through the server directly, then setting a card number, makes payer1 a
        // real-named account before the game starts.
        ApiServer.handle(2102, new JSONObject().put("userName", "payer1").put("password", "secret1"));
        ApiServer.user("payer1").put("cardID", "110101199001011234");
        game = startGame();
        LoggedIn.loginAs(game, "payer1", "secret1");
        info.setBillNo("bill-1");
        info.setMoney("600");
        info.setProductName("60钻石");
        // LGSDK.pay stores this PayInfo, so later pay results carry its bill number, bill-1.
        LGSDK.getInstance().pay(game, info);
        idle();
    }

    @Test
    public void payPageOrdersAndHandsOffToWeChat() throws Exception {
        // openPay opens the closable pay page on the #/zf route with the order's parameters in
        // nextParam.
        WebManager.getInstance().openPay(info);
        idle();
        WebPage zf = (WebPage) top();
        assertEquals(WebPage.WEB_TYPE_PAY_CLOSABLE, zf.webType);
        assertTrue(zf.webUrl.endsWith("#/zf"));
        // The page's own order request: nextParam is passed as the 3002 body and the order comes
        // back under data.data.
        js(zf.webView, 300, "{'apiType':3002,'bShowLoading':0,'param':" + zf.nextParam + ",'extraParam':'','callback':'onOrder'}");
        JSONObject order = called(zf.webView, "onOrder").getJSONObject("data").getJSONObject("data");
        // 505 with that order opens the wait-pay page, which loads the order's payUrl.
        js(zf.webView, 505, "{'payParam':" + order + "}");
        WaitPayPage wait = (WaitPayPage) top();
        String payUrl = order.getJSONObject("payParm").getString("payUrl");
        assertEquals(payUrl, shadowOf(wait.webView).getLastLoadedUrl());

        ShadowActivity.IntentForResult wx = redirect(wait, "weixin://wap/pay?prepayid=wx1");
        assertEquals(PayHandler.wxWapRequestCode, wx.requestCode);
        assertEquals("weixin://wap/pay?prepayid=wx1", wx.intent.getDataString());
        // The order is marked paid before the result comes back, and the success event must then
        // carry its orderSn as unionOrderNo.
        ApiServer.markPaid(order.getString("orderSn"));
        LGSDK.getInstance().onActivityResult(game, wx.requestCode, Activity.RESULT_OK, null);
        assertTrue(heard("pay:onSuccess").contains("\"unionOrderNo\":\"" + order.getString("orderSn") + "\""));
        assertEquals(0, dialogs().size());
    }

    @Test
    public void weChatDlAsksWhetherPaid() throws Exception {
        ShadowActivity.IntentForResult wx = redirect(waitPage(), "weixin://dl/business/?t=abc");
        assertEquals(PayHandler.wxDlRequestCode, wx.requestCode);
        LGSDK.getInstance().onActivityResult(game, wx.requestCode, Activity.RESULT_OK, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView done = ExampleGame.view(ask.getWindow().getDecorView(), "bt_3");
        assertEquals("我已完成支付", done.getText().toString());
        int[] backs = {0};
        // The back listener is set on the builder of the dialog just shown; one back press (down
        // and up) must call it once and leave the dialog open.
        CustomDialog.getCurrentBuilder().setBackListener(() -> backs[0]++);
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
        assertTrue(ask.isShowing());
        // Only the completed-pay button closes the question and all pages.
        done.performClick();
        idle();
        assertTrue(!ask.isShowing() && dialogs().isEmpty());
    }

    @Test
    public void alipayAndOtherApps() throws Exception {
        // An alipays URL uses alipayRequestCode; its result reports success with the stored bill
        // number.
        ShadowActivity.IntentForResult ali = redirect(waitPage(), "alipays://platformapi/startApp?appId=20000067");
        assertEquals(PayHandler.alipayRequestCode, ali.requestCode);
        LGSDK.getInstance().onActivityResult(game, ali.requestCode, Activity.RESULT_OK, null);
        assertTrue(heard("pay:onSuccess").contains("bill-1"));
        assertEquals(0, dialogs().size());
        // A scheme PayHandler has no own case for falls back to a plain intent with
        // intentRequestCode, and its result just closes the pages.
        ShadowActivity.IntentForResult other = redirect(waitPage(), "upwrp://pay?tn=1");
        assertEquals(PayHandler.intentRequestCode, other.requestCode);
        LGSDK.getInstance().onActivityResult(game, other.requestCode, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, dialogs().size());
    }

    @Test
    public void resultAndBankPages() throws Exception {
        WaitPayPage wait = waitPage();
        // The server's /pay/result/fail URL is taken over by the client (it returns true) and
        // closes the wait page.
        assertTrue(shadowOf(wait.webView).getWebViewClient().shouldOverrideUrlLoading(wait.webView, ApiServer.start() + "/pay/result/fail"));
        idle();
        assertEquals(0, dialogs().size());
        wait = waitPage();
        String bank = "https://mcashier.95516.com/mobile/zh_CN/index.action?tn=1";
        // A bank cashier URL replaces the wait page with a WebPage on that URL, so exactly one
        // page remains.
        shadowOf(wait.webView).getWebViewClient().shouldOverrideUrlLoading(wait.webView, bank);
        idle();
        assertEquals(1, dialogs().size());
        assertEquals(bank, ((WebPage) top()).webUrl);
    }

    @Test
    public void noPayAppInstalled() throws Exception {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, as if
        // the pay apps were missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WaitPayPage wait = waitPage();
        shadowOf(wait.webView).getWebViewClient().shouldOverrideUrlLoading(wait.webView, "weixin://wap/pay?prepayid=wx2");
        idle();
        // Missing the WeChat app gives a toast and closes the pages.
        assertEquals("未安装微信请下载微信", lastToast());
        assertEquals(0, dialogs().size());
        wait = waitPage();
        // For a missing Alipay app the token inside orderStr is URL-decoded and used: token="T123"
        // gives an h5Continue page with h5_route_token=T123.
        shadowOf(wait.webView).getWebViewClient().shouldOverrideUrlLoading(wait.webView,
                "alipays://platformapi/startApp?orderStr=token%3D%22T123%22%26is_h5%3D1");
        idle();
        assertEquals("https://mclient.alipay.com/h5Continue.htm?h5_route_token=T123", ((WebPage) top()).webUrl);
    }

    @Test
    @Config(shadows = DebugFlagWebView.class)
    public void pageKeepsDebuggingOffInAReleaseBuildAndLeavesTheGameOrientation() throws Exception {
        // The flag is static and outlives each test, so it is reset before the page is opened; the
        // page must not turn debugging on.
        DebugFlagWebView.debugging = false;
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WebManager.getInstance().openUserCenter();
        idle();
        assertTrue(top() instanceof WebPage);
        assertFalse(DebugFlagWebView.debugging);
        // Hiding the pages must leave the landscape orientation the game asked for and an empty
        // page stack.
        WebLauncher.hideDialog();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(0, dialogs().size());
    }

    /** Robolectric's WebView, remembering whether web-contents debugging was turned on. */
    @Implements(WebView.class)
    public static class DebugFlagWebView extends ShadowWebView {
        /**
         * Last value passed to setWebContentsDebuggingEnabled by code running under this shadow.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** The wait-pay page for an order's pay URL, as the pay page's 505 opens it. */
    WaitPayPage waitPage() {
        WebLauncher.openPayUrl(ApiServer.start() + "/pay?orderSn=1", WebPage.WEB_TYPE_PAY_CLOSABLE);
        idle();
        return (WaitPayPage) top();
    }

    /** The pay page redirects to a pay app's URL; returns the activity PayHandler started for it. */
    ShadowActivity.IntentForResult redirect(WaitPayPage wait, String url) {
        shadowOf(wait.webView).getWebViewClient().shouldOverrideUrlLoading(wait.webView, url);
        idle();
        // Reads the next activity started for a result.
        return shadowOf(game).getNextStartedActivityForResult();
    }
}
