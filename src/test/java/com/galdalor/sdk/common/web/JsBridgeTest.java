package com.galdalor.sdk.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.WebView;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.CommonTipDialog;
import com.galdalor.sdk.common.web.dialog.DialogManager;
import com.galdalor.sdk.common.web.dialog.OutsideTouchDialog;
import com.galdalor.sdk.common.web.view.BaseWebPage;
import com.galdalor.sdk.common.web.view.WaitPayPage;
import com.galdalor.sdk.common.web.view.WebPage;
import com.galdalor.sdk.common.web.web_logic.JsBridge;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import example.GameActivity;
import standin.ApiServer;
import support.LoggedIn;
import support.SdkTestBase;

/** Job 29: an H5 page calls JsBridge.wakeUpNativeObject with each message type the code handles. */
public class JsBridgeTest extends SdkTestBase {
    GameActivity game;
    WebView page;

    /**
     * Every test starts from the same point: the game running, h5user logged in and the user
     * centre open, with page holding that centre's WebView.
     */
    @Before
    public void openPage() throws Exception {
        game = startGame();
        LoggedIn.loginAs(game, "h5user", "secret1");
        WebManager.getInstance().openUserCenter();
        idle();
        // The user centre is the only page open here, so top() is it.
        page = webView(top());
    }

    @Test
    public void requestGoesToServerAndBack() throws Exception {
        String uid = ApiServer.user("h5user").getString("userId");
        // Type 300 forwards a request to the server: apiType picks the request, param is its body,
        // extraParam is echoed back unchanged, and callback names the JS function that receives
        // the answer.
        js(page, 300, "{'apiType':2202,'bShowLoading':0,'param':{'uid':'" + uid + "'},'extraParam':'e1','callback':'onInfo'}");
        JSONObject r = called(page, "onInfo");
        assertEquals("e1", r.getString("extraParam"));
        // The server's answer sits under data, so the user record is nested one level deeper,
        // under data.data.
        assertEquals("h5user", r.getJSONObject("data").getJSONObject("data").getString("boxUserName"));
        // failNext makes the following 3002 request fail with this message, so the bridge must
        // report result 1 to the page and also toast the server's text.
        ApiServer.failNext(3002, "请先实名认证");
        js(page, 300, "{'apiType':3002,'bShowLoading':0,'param':{},'extraParam':'','callback':'onOrder'}");
        assertEquals(1, called(page, "onOrder").getJSONObject("data").getInt("result"));
        assertEquals("请先实名认证", lastToast());
    }

    @Test
    public void pageDataCallbacks() throws Exception {
        String uid = UserSession.getInstance().getUser().getUserId();
        // Types 301 to 307 each answer straight from the SDK's own state through the named
        // callback, without a request from the page.
        js(page, 301, "{'callback':'onLogin'}");
        assertEquals(uid, called(page, "onLogin").getString("uid"));
        js(page, 302, "{'callback':'onDevice'}");
        assertTrue(called(page, "onDevice").getString("udid").length() > 0);
        js(page, 303, "{'param':'p1','callback':'onUser'}");
        assertEquals(uid, called(page, "onUser").getJSONObject("paramDic").getString("uid"));
        // 304 stores v1 under k1 and 305 reads it back as {"k1":"v1"}, so the order of these two
        // calls matters.
        js(page, 304, "{'dataKey':'k1','dataString':'v1','callback':'onSave'}");
        called(page, "onSave");
        js(page, 305, "{'dataKey':'k1','callback':'onLoad'}");
        assertEquals("v1", called(page, "onLoad").getString("k1"));
        js(page, 306, "{'userAccount':'h5user','callback':'onAccount'}");
        assertEquals("h5user", called(page, "onAccount").getString("userAccount"));
        js(page, 307, "{'callback':'onService'}");
        assertEquals("800012345", called(page, "onService").getString("kfQQ"));
    }

    @Test
    public void messagesConfirmCopyTitle() throws Exception {
        js(page, 200, "{'msgContent':'你好'}");
        assertEquals("你好", lastToast());
        js(page, 201, "{'msgTitle':'提示','msgContent':'确定吗','buttonTitles':['确定','取消'],'callback':'onConfirm'}");
        ((CommonTipDialog) dialog(game, "CommonTipDialog")).confirmButton.performClick();
        assertEquals(0, called(page, "onConfirm").getInt("menuItem"));
        // 402 both copies content to the clipboard and toasts alertMsg; both are checked.
        js(page, 402, "{'content':'GIFT-123','alertMsg':'已复制'}");
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", lastToast());
        js(page, 204, "{'title':'新标题'}");
        assertEquals("新标题", ((WebPage) top()).titleBar.titleText.getText().toString());
    }

    @Test
    public void phoneBrowserAndService() throws Exception {
        // Type 203 starts a dial activity whose data is the phone number prefixed with tel:.
        js(page, 203, "{'phone':'10086'}");
        assertEquals("tel:10086", shadowOf(game).getNextStartedActivity().getDataString());
        // With needParams set to 1, type 205 opens the URL in an outside browser with the user's
        // id added as a userId query parameter.
        js(page, 205, "{'url':'https://example.org/a','needParams':1}");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(UserSession.getInstance().getUser().getUserId(), view.getData().getQueryParameter("userId"));
        // Type 202 checks whether a chat app package is installed; without it the bridge only
        // toasts.
        js(page, 202, "{'customQ':'800012345','customUrl':'https://example.org/kf'}");
        assertEquals("您未安装QQ，请安装后再试！", lastToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is installed, the same 202 message opens an SDK web page of type 500
        // instead.
        shadowOf(game.getPackageManager()).installPackage(qq);
        js(page, 202, "{'customQ':'800012345','customUrl':'https://example.org/kf'}");
        assertEquals(500, ((WebPage) top()).webType);
    }

    @Test
    public void statReachesServer() throws Exception {
        // The failure is armed before the stat message so the test can tell when the stat request
        // has reached the server: that request takes the armed failure.
        ApiServer.failNext(1801, "marker");
        js(page, 403, "{'param':{'type':'1','data':'open'},'callback':'onStat'}");
        // the stat request uses up the marker failure; until it has, the marker is re-armed atomically (the stand-in locks its class)
        boolean[] used = {false};
        waitUntil(() -> {
            synchronized (ApiServer.class) {
                // A result of 0 means the stat request already took the failure; otherwise this
                // probe took it, and it is re-armed for the stat request still on its way.
                used[0] = ApiServer.handle(1801, new JSONObject()).getInt("result") == 0;
                if (!used[0]) {
                    ApiServer.failNext(1801, "marker");
                }
                return used[0];
            }
        });
        assertTrue(used[0]);
    }

    @Test
    public void pageStack() throws Exception {
        // Type 100 opens a page; bexternalWeb chooses between a page on the SDK's stack (0) and a
        // separate CommonWebDialog (1), and the route is added as #/ plus url.
        String open = "{'url':'%s','webWidth':-1,'webHeight':-1,'bexternalWeb':%d,'nextParam':'{}',"
                + "'webTitle':'t','titleBarStyle':'0'}";
        js(webView(top()), 100, String.format(open, "a", 0));
        js(webView(top()), 100, String.format(open, "b", 0));
        // The user centre plus pages a and b make three entries.
        assertEquals(3, dialogs().size());
        // After 103 only one page is left, and it shows b's route.
        js(webView(top()), 103, "{}");
        assertEquals(1, dialogs().size());
        assertTrue(((WebPage) top()).webUrl.endsWith("#/b"));
        js(webView(top()), 100, String.format(open, "c", 1));
        assertNotNull(dialog(game, "CommonWebDialog"));
        js(webView(top()), 100, String.format(open, "d", 0));
        // 105 with index 0 and 101 with num 0 each bring the stack back to a single page.
        js(webView(top()), 105, "{'index':0}");
        assertEquals(1, dialogs().size());
        js(webView(top()), 100, String.format(open, "e", 0));
        js(webView(top()), 101, "{'num':0}");
        assertEquals(1, dialogs().size());
        // 104 closes every page, leaving DialogManager empty.
        js(webView(top()), 104, "{}");
        assertEquals(0, dialogs().size());
    }

    @Test
    public void realNameThenPay() throws Exception {
        // Each \\' becomes \' in the string and then \" once js() replaces quotes, so payParm
        // reaches the bridge as a JSON string holding JSON; the pay code then reads payUrl out of
        // it.
        String pay = "{'payParam':{'payParm':'{\\'payUrl\\':\\'https://example.org/pay?weixin=1\\'}','payFlag':'wxpay',"
                + "'extraInfo':'x','orderSn':'77','payAuth':true}}";
        paying();
        // The player is not real-named yet and payAuth is true, so 505 shows the real-name dialog
        // instead of paying.
        js(page, 505, pay);
        assertNotNull(dialog(game, "RealNameAuthDialog"));
        // 503 submits the real-name form; the SDK saves the card number on the current user and
        // reports success to the game's listener.
        js(page, 503, "{'param':{'realName':'张三','cardID':'110101199001011234','birthday':'1990-01-01'}}");
        assertTrue(heard("realNameAuth:onSuccess").length() > 0);
        assertEquals("110101199001011234", UserSession.getInstance().getUser().getCardID());
        // The same pay message now passes the real-name check and opens the wait-pay page on
        // payUrl.
        js(page, 505, pay);
        WaitPayPage wait = (WaitPayPage) top();
        assertEquals("https://example.org/pay?weixin=1", shadowOf(wait.webView).getLastLoadedUrl());
        // A wxpay flag gives the wait page its WeChat loading text.
        assertEquals("正在启用微信中", wait.loadingText);
        // orderStatus 2 from the page ends the pay: the game hears success with orderSn as
        // unionOrderNo, and every page closes.
        js(page, 509, "{'param':{'orderStatus':2}}");
        assertTrue(heard("pay:onSuccess").contains("\"unionOrderNo\":\"77\""));
        assertEquals(0, dialogs().size());
    }

    @Test
    public void realNamePageCloses() throws Exception {
        paying();
        js(page, 505, "{'payParam':{'payParm':'{\\'payUrl\\':\\'https://example.org/pay2\\'}','payFlag':'alipay',"
                + "'extraInfo':'','orderSn':'78','payAuth':true}}");
        // 510 closes the real-name page; with isPay the pay fails with code 1, with isForceAuth
        // the real-name flow fails with code 1.
        js(page, 510, "{'realId':true,'isPay':true}");
        assertTrue(heard("pay:onFailed").startsWith("pay:onFailed|1|"));
        js(page, 510, "{'realId':true,'isForceAuth':true}");
        assertTrue(heard("realNameAuth:onFailed").startsWith("realNameAuth:onFailed|1|"));
        // 101 with realId closing during a pay opens the order's payUrl again; closing during
        // forced authentication shows the small-account manager instead.
        js(page, 101, "{'num':0,'realId':true,'isPay':true}");
        assertEquals("https://example.org/pay2", shadowOf(webView(top())).getLastLoadedUrl());
        js(page, 101, "{'num':0,'realId':true,'isForceAuth':true}");
        assertNotNull(dialog(game, "SmallAccountManagerDialog"));
    }

    @Test
    public void accountEvents() throws Exception {
        // 502 reports a newly bound phone: the listener hears it and the saved user takes the
        // number.
        js(page, 502, "{'param':{'phoneNo':'13800000001'}}");
        assertTrue(heard("bindPhone:onSuccess").contains("13800000001"));
        assertEquals("13800000001", UserSession.getInstance().getUser().getPhoneNo());
        // A login answer is fetched from the server directly and handed to 500 as if the page had
        // logged in; the session must then hold that answer's token and every page must close.
        JSONObject um = ApiServer.handle(2103, new JSONObject().put("userName", "h5user").put("password", "secret1"));
        js(page, 500, "{'param':{'data':" + um + "}}");
        assertEquals(um.getJSONObject("data").getString("token"), UserSession.getInstance().getUser().getToken());
        assertEquals(0, dialogs().size());
        // 501 logs the player out through the listener.
        js(page, 501, "{}");
        assertTrue(heard("logout:onSuccess").length() > 0);
    }

    /** A pay in progress, as LGSDK.pay leaves it; the H5 pay page's 505 fills in its order. */
    void paying() {
        PayInfo info = new PayInfo();
        info.setBillNo("b1");
        info.setMoney("600");
        LGSDK.getInstance().pay(game, info);
        idle();
    }

    /**
     * The open SDK dialogs, with the top page last; top() relies on that order.
     */
    static List<OutsideTouchDialog> dialogs() {
        return DialogManager.getInstance().getDialogs();
    }

    /** The page on top of the SDK's web-page stack. */
    static BaseWebPage top() {
        List<OutsideTouchDialog> d = dialogs();
        // Taking the last entry throws when no page is open, so callers must only use it while a
        // page is showing.
        return d.get(d.size() - 1).getPage();
    }

    static WebView webView(BaseWebPage p) {
        // Any page that is not a WebPage is cast to WaitPayPage, as those are the two page kinds
        // these tests open.
        return p instanceof WebPage ? ((WebPage) p).webView : ((WaitPayPage) p).webView;
    }

    /** Calls the bridge the page registered, from another thread as the page's script does; ' stands for ". */
    static void js(WebView page, int type, String param) throws Exception {
        // The page registers the bridge under the name MMJSObject; the shadow hands back that
        // object so the test calls it directly.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("MMJSObject");
        // Example: js(page, 204, "{'title':'t'}") sends {"type":204,"param":{"title":"t"}}; param
        // must contain no other single quotes.
        String json = "{\"type\":" + type + ",\"param\":" + param.replace('\'', '"') + "}";
        // Android calls JS interfaces off the main thread, on a thread named JavaBridge; this
        // reproduces that so the bridge's hand-off to the main thread is exercised.
        Thread t = new Thread(() -> bridge.wakeUpNativeObject(json), "JavaBridge");
        t.start();
        t.join();
        // join only waits for the bridge call itself; waitUntil with a condition that holds at
        // once is called for the work it runs before checking, not for the condition.
        waitUntil(() -> true);
    }

    /** Waits for the page's JS callback and returns the JSON it was given. */
    static JSONObject called(WebView page, String callback) throws Exception {
        // The bridge answers by loading javascript:callback('BASE64') into the WebView.
        String start = "javascript:" + callback + "('";
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(start));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(start));
        // Example: for onInfo the prefix javascript:onInfo(' is 19 characters, so the payload runs
        // from index 19 to two characters before the end, dropping the closing ').
        return new JSONObject(new String(Base64.decode(url.substring(start.length(), url.length() - 2), Base64.DEFAULT), "UTF-8"));
    }
}
