package com.galdalor.sdk.common.web;

import android.text.TextUtils;

import com.galdalor.sdk.common.model.MenuItemModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.LogUtils2;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.web.dialog.DialogFactory;
import com.galdalor.sdk.common.web.dialog.DialogManager;
import com.galdalor.sdk.common.web.view.BaseWebPage;
import com.galdalor.sdk.common.web.view.WebPage;
import com.galdalor.sdk.common.web.web_logic.PayHandler;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * Opens SDK web pages and dialogs. DialogManager calls must run on the UI thread. Each entry point
 * checks for the thread named "main" and otherwise posts the call through MainThreadHelper.
 */
public class WebLauncher {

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

    public static void openPageWithParams(int i, HashMap<String, String> hashMap) {
        showWebDialog(i, hashMap, null);
    }

    public static void showWebDialog(final int i, final HashMap<String, String> hashMap, BaseWebPage baseWebDialog) {
        if (Thread.currentThread().getName().equals("main")) {
            DialogManager.getInstance().show(i, hashMap);
        } else {
            MainThreadHelper.post(new TimerTask() {
                public void run() {
                    DialogManager.getInstance().show(i, hashMap);
                }
            });
        }
    }


    public static void openMenuItem(MenuItemModel menuItemModel ) {
        openWebPageWithOrientation(menuItemModel.getWebUrl(), "", 0, 0, null);

    }


    public static void openPayPage(final PayInfo payInfo) {
        // A null or empty user id is sent as "", so the page receives "" rather than null.
        String userId = UserSession.getInstance().getSmallAccount().getUserId();
        if (TextUtils.isEmpty(userId)){
            userId="";
        }
        // Opens the "zf" route with load type 200; orderType is always 0 here.
        openWebPageWithType("zf", "", 200,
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


    public static void openUrl(String url){
        openWebPageWithType(url, "", 900, "");

    }
    public static void openUrlWithContent(String url,String content){
        openWebPageWithType(url, "", 900, content);

    }

    public static void openWebLogicPage(String str, String str2, int payWeb) {
        PayHandler.openPayApp(str, payWeb);
    }

    public static void openWebPage(String str, String str2, int i, int i2, int i3) {
        openCustomWebView(str, str2, "", i, WebPage.defaultOrientation, i2, i3, "", false);
    }

    public static void openWebPageWithParam(String str, String str2, int i, int i2, int i3, String str3) {
        openWebUrl(str, str2, i3, i2, i, str3, false);
    }


    public static void openWebPageFull(String str, String str2, int i, final int i2, final int i3, String type, boolean isShowTitleBar) {
        openCustomWebView(str, str2, "", i, WebPage.defaultOrientation, i2, i3, type, isShowTitleBar);
    }

    public static void openWebPageSized(String url, String title, int height, int width, String type) {
        openWebUrl(url, title, width, height, 0, type, false);
    }

    /**
     * The default dialog size is 634 wide by 596 high.
     */
    public static void openWebPageWithType(String url, String title, int loadType, String requestType) {
        openWebUrl(url, title, 634, 596, loadType, requestType, false);

    }

    /**
     * Dialog type 19 receives the URL and the pay web type as a decimal string.
     */
    public static void openPayUrl(String str, int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("payUrl", str);
        hashMap.put("payWebType", "" + i);
        openPageWithParams(19, hashMap);

    }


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
    public static void openCustomWebView(String str, String str2, String str3, int i, int i2, int i3, int i4, String str4, boolean isHideTitle) {
        // Every value is stored as a string for dialog type 22. isHideTitle true is written as
        // isShowTitleBar "1", and false as "0".
        HashMap hashMap = new HashMap();
        hashMap.put("webType", "" + i);
        hashMap.put("webUrl", str);
        hashMap.put("webContent", str3);
        hashMap.put("webTitle", str2);
        hashMap.put("orientation", "" + i2);
        hashMap.put("nextParam", str4);
        hashMap.put("isShowTitleBar", isHideTitle ? "1" : "0");
        // A non-positive height or width drops both and falls back to 596 high by 634 wide.
        if (i3 <= 0 || i4 <= 0) {
            hashMap.put("webHeight", "596");
            hashMap.put("webWidth", "634");
            showDialogWithParams(22, hashMap);
            return;
        }
        hashMap.put("webHeight", "" + i3);
        hashMap.put("webWidth", "" + i4);
        showDialogWithParams(22, hashMap);


    }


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

    public static void openWebPageSimple(String str, String str2, int i) {
        openCustomWebView(str, str2, "", i, WebPage.defaultOrientation, 0, 0, "", false);
    }

    public static void openWebPageWithOrientation(String url, String title, int width, int height, String str3) {
        openWebUrl(url, title, height, width, 0, str3, false);

    }

    /**
     * Builds the page URL from the fixed base plus route str. i is the width and i2 the height; i3
     * is the load type, passed on as webType.
     */
    public static void openWebUrl(String str, String str2, int i, int i2, int i3, String str3, boolean isHideTitle) {
        String url = "https://sdkapi.gameportal.example/sdk/orderapi/sdk/apiStr/index.html#/" + str;
        if (TextUtils.equals(str, "realName")) {
            // Force auth is checked first and clears str3, so the login-auth branch below cannot
            // also match.
            if (str3.equals("force_real_name_auth")) {
                str3 = "";
                url = url + "?realId=true&isForceAuth=true";
            }
            // The login variant applies only when the init model exists and enables login auth;
            // otherwise str3 is passed on unchanged.
            if (str3.equals("login_real_name_auth") && UserSession.getInstance().getInitModel() != null && UserSession.getInstance().getInitModel().isLoginAuth()) {
                str3 = "";
                url = url + "?realId=true";
            }
        }
        if (TextUtils.equals(str, "zf")) {
            if (str3.equals("force_real_name_auth")) {
                str3 = "";
                url = url + "?realId=true&isPay=true";
            }
        }
        // The session keeps the final URL, including any query added above.
        UserSession.getInstance().setSessionId(url);
        LogUtils2.logError("url----:   " + url);
        // The base already ends in "#/", so any non-empty route splits into at least two parts and
        // the size is forced to 634 by 596. For example, "bind" gives [base, "bind"]. An empty
        // route leaves one part, since trailing empty strings are dropped, and keeps the caller's
        // size.
        String[] split = url.split("#/");
        if (split.length >= 2) {
            i2 = 596;
            i = 634;
        }
        openCustomWebView(url, str2, "", i3, WebPage.defaultOrientation, i2, i, str3, isHideTitle);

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

        // Load type 700; userName is "" when no user is stored.
        openWebPageWithType("login", "", 700,
                JsonUtils.createEmptySafeJson().putValue("isBack","1").putValue("userName", UserSession.getInstance().getUser()==null? "":UserSession.getInstance().getUser().getUserName()).getJson().toString());
    }



    public static BaseWebPage getDialogView() {
        return DialogFactory.getCurrentPage();
    }

    public static void openUserCenterPage() {
        openUrl("usercenter");
    }
}
