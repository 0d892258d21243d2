/*
 * Static entry points that turn SDK requests into dialogs held by DialogManager. Each opener
 * builds a string map of page settings and ends in showDialogWithParams or showWebDialog. Those
 * call DialogManager directly when the current thread is named "main", and otherwise wrap the call
 * in a TimerTask posted through MainThreadHelper. Route-based openers go through openWebUrl, which
 * appends the route to a fixed base address, may add real-name or pay query flags, stores the
 * result in UserSession and then calls openCustomWebView. The dismiss helpers use the same thread
 * check.
 */
package com.galdalor.sdk.common.web;

import android.text.TextUtils;

import com.galdalor.sdk.common.model.MenuItemModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.web.dialog.DialogFactory;
import com.galdalor.sdk.common.web.dialog.DialogManager;
import com.galdalor.sdk.common.web.view.BaseWebPage;
import com.galdalor.sdk.common.web.view.WebPage;
import com.galdalor.sdk.common.web.web_logic.PayHandler;

import java.util.HashMap;
import java.util.TimerTask;

public class WebLauncher {

    /**
     * Runs DialogManager.dismissAll immediately on the thread named "main". From any other thread
     * the call is deferred into a posted TimerTask, so it has not happened yet when this method
     * returns.
     */
    public static void dismissAll() {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().dismissAll();
        } else {
            MainThreadHelper.post(new TimerTask() {
                public void run() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        }
    }

    /**
     * On the main thread this dismisses dialog index. From other threads it dismisses the current
     * dialog.
     */
    public static void dismissAt(final int index) {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().dismissAt(index);
        } else {
            MainThreadHelper.post(new TimerTask() {
                public void run() {
                    DialogManager.getInstance().dismissCurrent();
                }
            });
        }
    }

    public static void openPageWithParams(int type, HashMap<String, String> args) {
        showWebDialog(type, args, null);
    }

    /**
     * Shows the dialog of the given type with args through DialogManager.show, using the same
     * thread rule as dismissAll.
     */
    public static void showWebDialog(final int type, final HashMap<String, String> args, BaseWebPage baseWebDialog) {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().show(type, args);
        } else {
            MainThreadHelper.post(new TimerTask() {
                public void run() {
                    DialogManager.getInstance().show(type, args);
                }
            });
        }
    }


    /**
     * The menu item's web URL is used as a route for openWebUrl, with an empty title, zero size
     * and a null nextParam; for a non-empty route the size ends up as 596 by 634.
     */
    public static void openMenuItem(MenuItemModel menuItemModel ) {
        openWebPageWithOrientation(menuItemModel.getWebUrl(), "", 0, 0, null);

    }


    public static void openPayPage(final PayInfo payInfo) {
        // TextUtils.isEmpty also covers null, so a missing user id becomes "" and the JSON always
        // carries a userId string.
        String userId = UserSession.getInstance().getSmallAccount().getUserId();
        if (TextUtils.isEmpty(userId)){
            userId="";
        }
        // Opens route "zf" as a closable pay page and sends the order as a JSON string in
        // nextParam, with orderType always 0. Because that string never equals
        // "force_real_name_auth", openWebUrl adds no pay query here.
        openWebPageWithType("zf", "", WebPage.WEB_TYPE_PAY_CLOSABLE,
                JsonUtils.createEmptySafeJson()
                        .putValue("billNo", payInfo.getBillNo())
                        .putValue("serverId", payInfo.getServerId())
                        .putValue("serverName", payInfo.getServerName())
                        .putValue("roleId", payInfo.getRoleId())
                        .putValue("roleName", payInfo.getRoleName())
                        .putValue("roleLevel", payInfo.getRoleLevel())
                        .putValue("extraInfo", payInfo.getExtraInfo())
                        .putValue("money", payInfo.getMoney())
                        .putValue("subject", payInfo.getProductName())
                        .putValue("productId", payInfo.getProductId())
                        .putValue("orderType", 0)
                        .putValue("userId", userId)
                        .getJson().toString());
    }


    /**
     * url is a route, not a full address: openWebUrl prefixes it, as openBind does with "bind".
     * The page opens at the fixed 634 by 596 size with an empty nextParam.
     */
    public static void openUrl(String url){
        openWebPageWithType(url, "", WebPage.WEB_TYPE_NORMAL, "");

    }
    /**
     * Same as openUrl, except content is passed as nextParam, not as webContent.
     */
    public static void openUrlWithContent(String url,String content){
        openWebPageWithType(url, "", WebPage.WEB_TYPE_NORMAL, content);

    }

    /**
     * Hands url and payWeb to PayHandler.openPayApp; this method opens no dialog itself.
     */
    public static void openWebLogicPage(String url, String title, int payWeb) {
        PayHandler.openPayApp(url, payWeb);
    }

    /**
     * Opens url exactly as given, without the route base, with the default orientation and an
     * empty nextParam. A height or width of zero or less falls back to 596 by 634 in
     * openCustomWebView.
     */
    public static void openWebPage(String url, String title, int webType, int height, int width) {
        openCustomWebView(url, title, "", webType, WebPage.defaultOrientation, height, width, "", false);
    }

    /**
     * openWebUrl takes width before height, so the two are swapped here to match its signature.
     */
    public static void openWebPageWithParam(String route, String title, int webType, int height, int width, String nextParam) {
        openWebUrl(route, title, width, height, webType, nextParam, false);
    }


    public static void openWebPageFull(String url, String title, int webType, final int height, final int width, String nextParam, boolean isShowTitleBar) {
        openCustomWebView(url, title, "", webType, WebPage.defaultOrientation, height, width, nextParam, isShowTitleBar);
    }

    public static void openWebPageSized(String url, String title, int height, int width, String nextParam) {
        openWebUrl(url, title, width, height, 0, nextParam, false);
    }

    /**
     * Passes 634 wide by 596 high, which openWebUrl would force anyway for a non-empty route.
     */
    public static void openWebPageWithType(String url, String title, int webType, String nextParam) {
        openWebUrl(url, title, 634, 596, webType, nextParam, false);

    }

    /**
     * Builds the WAIT_PAY dialog map; the pay web type is stored as a decimal string, so 2 becomes
     * "2".
     */
    public static void openPayUrl(String url, int payWebType) {
        HashMap hashMap = new HashMap();
        hashMap.put("payUrl", url);
        hashMap.put("payWebType", "" + payWebType);
        openPageWithParams(DialogFactory.WAIT_PAY, hashMap);

    }


    /**
     * Dismisses only the current dialog, either directly or through a posted task, as in
     * dismissAll.
     */
    public static void hideDialog() {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().dismissCurrent();
        } else {
            MainThreadHelper.post(new TimerTask() {
                @Override
                public void run() {
                    DialogManager.getInstance().dismissCurrent();
                }
            });
        };
    }

    /**
     * Calls DialogManager.dismissOthers under the same thread rule.
     */
    public static void dismissOthers() {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().dismissOthers();
        } else {
            MainThreadHelper.post(new TimerTask() {
                @Override
                public void run() {
                    DialogManager.getInstance().dismissOthers();
                }
            });
        };
    }

    /**
     * 打开自定义内容的web页面
     */
    public static void openCustomWebView(String url, String title, String content, int webType, int orientation, int height, int width, String nextParam, boolean showTitleBar) {
        // Every value is stored as a string for dialog type 22. showTitleBar true is written as
        // isShowTitleBar "1", and false as "0".
        HashMap hashMap = new HashMap();
        hashMap.put("webType", "" + webType);
        hashMap.put("webUrl", url);
        hashMap.put("webContent", content);
        hashMap.put("webTitle", title);
        hashMap.put("orientation", "" + orientation);
        hashMap.put("nextParam", nextParam);
        hashMap.put("isShowTitleBar", showTitleBar ? "1" : "0");
        // If either side is zero or negative, both are replaced: height 0 with width 800 gives 596
        // by 634, not 596 by 800.
        if (height <= 0 || width <= 0) {
            hashMap.put("webHeight", "596");
            hashMap.put("webWidth", "634");
            showDialogWithParams(DialogFactory.WEB_VIEW, hashMap);
            return;
        }
        hashMap.put("webHeight", "" + height);
        hashMap.put("webWidth", "" + width);
        showDialogWithParams(DialogFactory.WEB_VIEW, hashMap);


    }


    /**
     * The posted task captures map by reference, so changes made to it before the task runs are
     * seen when the dialog is shown.
     */
    public static void showDialogWithParams(final int type, final HashMap<String, String> map) {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().show(type, map);
        } else {
            MainThreadHelper.post(new TimerTask() {
                @Override
                public void run() {
                    DialogManager.getInstance().show(type, map);

                }
            });
        }

    }

    /**
     * A zero size means openCustomWebView uses its default of 596 by 634.
     */
    public static void openWebPageSimple(String url, String title, int webType) {
        openCustomWebView(url, title, "", webType, WebPage.defaultOrientation, 0, 0, "", false);
    }

    /**
     * Passes web type 0. Orientation always comes from WebPage.defaultOrientation inside
     * openWebUrl.
     */
    public static void openWebPageWithOrientation(String url, String title, int height, int width, String nextParam) {
        openWebUrl(url, title, width, height, 0, nextParam, false);

    }

    /**
     * Builds the page URL from the fixed base plus route. The web type is passed on as webType.
     */
    public static void openWebUrl(String route, String title, int width, int height, int webType, String nextParam, boolean showTitleBar) {
        // The route goes after the "#/" fragment marker, so route "bind" gives a URL ending in
        // "#/bind". nextParam must be non-null when the route is "realName" or "zf", since equals
        // is called on it.
        String url = "https://sdkapi.gameportal.example/sdk/orderapi/sdk/apiStr/index.html#/" + route;
        if (TextUtils.equals(route, "realName")) {
            // Force auth is checked first and clears nextParam, so the login-auth branch below cannot
            // also match.
            if (nextParam.equals("force_real_name_auth")) {
                nextParam = "";
                url = url + "?realId=true&isForceAuth=true";
            }
            // The login variant applies only when the init model exists and enables login auth;
            // otherwise nextParam is passed on unchanged.
            if (nextParam.equals("login_real_name_auth") && UserSession.getInstance().getInitModel() != null && UserSession.getInstance().getInitModel().isLoginAuth()) {
                nextParam = "";
                url = url + "?realId=true";
            }
        }
        // For the pay route, forced auth adds realId and isPay flags instead of isForceAuth. Any
        // other nextParam, such as the order JSON from openPayPage, is left as it is.
        if (TextUtils.equals(route, "zf")) {
            if (nextParam.equals("force_real_name_auth")) {
                nextParam = "";
                url = url + "?realId=true&isPay=true";
            }
        }
        // The session keeps the final page URL, including any query added above.
        UserSession.getInstance().setPageUrl(url);
        LogUtils.logError("url----:   " + url);
        // The base always contains "#/", so a non-empty route splits into at least two parts and
        // the caller's size is replaced by 596 by 634. Only an empty route, whose trailing empty
        // part split drops, keeps the caller's size.
        String[] split = url.split("#/");
        if (split.length >= 2) {
            height = 596;
            width = 634;
        }
        openCustomWebView(url, title, "", webType, WebPage.defaultOrientation, height, width, nextParam, showTitleBar);

    }

    /**
     * 打开绑定页面
     */
    public static void openBind() {
        openUrl("bind");
    }

    /**
     * 打开登录页面
     */
    public static void openLogin() {

        // Opens the login route with a nextParam JSON holding isBack "1" and the session user's
        // name, or "" when no user is stored.
        openWebPageWithType("login", "", WebPage.WEB_TYPE_LOGIN,
                JsonUtils.createEmptySafeJson().putValue("isBack","1").putValue("userName", UserSession.getInstance().getUser()==null? "":UserSession.getInstance().getUser().getUserName()).getJson().toString());
    }



    public static BaseWebPage getCurrentPage() {
        return DialogFactory.getCurrentPage();
    }

    public static void openUserCenterPage() {
        openUrl("usercenter");
    }
}
