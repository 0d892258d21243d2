/*
 * Sends QQ chat links from a web page to the installed app and hides the dialog once that app
 * returns. shouldOverrideQqUrl launches mqqwpa: URLs under qqRequestCode after isQqInstalled finds
 * the package. handleActivityResult reacts to that same code by hiding the dialog, so the two must
 * keep sharing qqRequestCode.
 */
package com.galdalor.sdk.common.web.web_logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.web.WebLauncher;
import com.galdalor.sdk.common.web.view.WebPage;

import java.util.List;

public class QqChatHandler {

    public static int qqRequestCode = 19994;    // QQ聊天跳转requestCode

    public static final String qqNotInstalledMessage = "您未安装QQ，请安装后再试！";

    /**
     * 处理QQ聊天Activity结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for qqRequestCode hide the dialog; other codes pass through untouched.
        if (requestCode == qqRequestCode) {
            // 隐藏弹窗
            WebLauncher.hideDialog();
        }
    }

    /**
     * 打开QQ聊天
     *
     * @param url QQ聊天URL
     */
    public static void openQqChat(String url) {
        // Only URLs containing wpa.b.qq are opened, through WebLauncher.openPayUrl with the QQ
        // page type; any other URL is dropped.
        if (url.contains("wpa.b.qq")) {
            WebLauncher.openPayUrl(url, WebPage.WEB_TYPE_QQ);
        }
    }

    /**
     * QQ处理-是否QQ相关跳转逻辑处理
     * @param url
     * @return
     */
    public static boolean shouldOverrideQqUrl(Activity activity, String url, WebView webView) {
        // Returns true only after a successful launch. A missing app, a failed launch or any other
        // scheme returns false, which hands the URL back to the WebView.
        if (url.startsWith("mqqwpa:")) {
            // 检查QQ是否安装并处理URL
            if (isQqInstalled(activity)) {
                try {
                    Intent mIntent = new Intent();
                    mIntent.setAction("android.intent.action.VIEW");
                    Uri mUri = Uri.parse(url);
                    mIntent.setData(mUri);
                    activity.startActivityForResult(mIntent, QqChatHandler.qqRequestCode);
                    return true;
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), qqNotInstalledMessage);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 检查QQ是否安装
     *
     * @param context 上下文
     * @return QQ是否安装
     */
    public static boolean isQqInstalled(Context context) {
        // Flags 0 asks for basic package info only. The list is scanned in order for an exact
        // package-name match, and a null list counts as not installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
