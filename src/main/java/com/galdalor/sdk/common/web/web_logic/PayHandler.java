/*
 * Handles the native side of web payments. It decides which URLs from a pay page leave the WebView
 * for external apps, launches them with per-route request codes, and turns the activity results
 * into callbacks and page dismissals. All state is static: payCallback is set by the current pay
 * page, and payFailed marks a failed launch until openPayApp resets it. payStarted and
 * paymentSuspended are checked inside a lock on the class before each launch. shouldOverridePayUrl
 * starts the flow and onActivityResult finishes it by matching the request code chosen at launch.
 */
package com.galdalor.sdk.common.web.web_logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.web.WebLauncher;
import com.galdalor.sdk.common.web.WebManager;
import com.galdalor.sdk.common.web.dialog.MessageDialog;

public class PayHandler {

    // 支付回调
    public interface PayCallback {
        void onPayStarted();
        void onPayFinished();
        void onPayAborted();
    }

    /**
     * Static and replaced by each setPayCallback call; every notify method does nothing while it
     * is null.
     */
    public static PayCallback payCallback;

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    // 通知支付完成
    public static void notifyPayFinished() {
        if (payCallback != null) {
            payCallback.onPayFinished();
        }
    }

    /**
     * Constructing an instance resets the shared static payStarted flag.
     */
    public PayHandler() {
        payStarted = false;
    }

    /**
     * When set, each launch branch sets payStarted and then returns before starting any activity.
     */
    public static boolean paymentSuspended;
    public static boolean payStarted;
    /**
     * Set by a failed launch in shouldOverridePayUrl. While it is true, onActivityResult acts only
     * on wxWapRequestCode. openPayApp resets it.
     */
    public static boolean payFailed;
    public static String alipayToken;

    public static int wxWapRequestCode = 19990;                    // 微信支付跳转requestCode
    public static int alipayRequestCode = 19991;                    // 支付宝支付跳转requestCode
    public static int wxDlRequestCode = 19902;                    // 微信支付(dl)跳转requestCode
    public static int intentRequestCode = 19903;                    // 其他应用跳转requestCode

    /**
     * 处理支付Activity结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The wap route is checked before payFailed, so its result always dispatches the event and
        // dismisses all pages, whatever payFailed holds.
        if (requestCode == wxWapRequestCode) {
            // 发送事件结果通知
            WebManager.getInstance().dispatchEvent(3004, 0, null, "");
            // 隐藏弹窗
            WebLauncher.dismissAll();
            return;
        }

        if (!payFailed) {
            if (requestCode == wxWapRequestCode) {
                // 隐藏弹窗
                WebLauncher.dismissAll();
                notifyPayAborted();
            } else if (requestCode == wxDlRequestCode) {
                // The dl route closes the pages and asks the user to confirm. notifyPayAborted
                // runs only when the confirm button is tapped, not when the app returns.
                WebLauncher.dismissAll();
                MessageDialog.create(UserSession.getInstance().getActivity()).setHint("支付页面正在跳转到微信!未支付完成请勿点击。").addButton("我已完成支付", new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, View v) {
                        notifyPayAborted();
                        dialog.dismiss();
                    }
                }).show();
            } else if (requestCode == alipayRequestCode) {
                // 发送事件结果通知
                WebManager.getInstance().dispatchEvent(3004, 0, null, "");
                // Reports completion immediately and leaves closing the pages to the callback.
                notifyPayFinished(); // 支付完成
            } else if (requestCode == intentRequestCode) {
                // notifyPayDismissed calls onPayFinished, so a return from a generic app launch is
                // reported as a finished payment.
                notifyPayDismissed();
            }
        }
    }

    /**
     * 打开支付应用
     *
     * @param url 支付URL
     */
    public static void openPayApp(String url, int webType) {
        payFailed = false;
        if (url.toLowerCase().contains("alipay") || url.toLowerCase().contains("weixin") || url.toLowerCase().contains("wx")) {
            WebLauncher.openPayUrl(url, webType);
        }
    }

    /**
     * 支付处理-是否支付相关跳转逻辑处理
     * @param url
     * @return
     */
    public static boolean shouldOverridePayUrl(Activity activity, String url, WebView webView, int webType) {
        LogUtils.logInfoTagged("pay url",url);
        // 处理支付结果跳转
        if (url.contains("/pay/result/success")) {
            // 关闭支付页面
            WebLauncher.dismissAll();
            // Both result paths close every page and return true, so the WebView does not load the
            // result URL itself.
            return true;
        } else if (url.contains("/pay/result/fail")) {
            // 关闭支付页面
            WebLauncher.dismissAll();
            return true;
        }

        if (url.startsWith("weixin://wap/")) {
            try {
                synchronized (PayHandler.class) {
                    // payStarted is set even when the launch is skipped. A suspended payment
                    // returns false here, handing the weixin URL back to the WebView.
                    payStarted = true;
                    if (paymentSuspended) {
                        return false;
                    }
                    // 微信wap跳转，先加载一个页面，再跳转
                    webView.loadData("<!DOCTYPE html>\n"
                            + "<html lang=\"en\">\n"
                            + "\n"
                            + "<head>\n"
                            + "    <meta charset=\"UTF-8\">\n"
                            + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
                            + "    <title>微信支付</title>\n"
                            + "    <style>\n"
                            + "        h3 {\n"
                            + "            text-align: center;\n"
                            + "            color: #333333;\n"
                            + "            font-size: 22px;\n"
                            + "            padding-top: 20px;\n"
                            + "        }\n"
                            + "        \n"
                            + "        .box {\n"
                            + "            /* background-color: aqua; */\n"
                            + "            /* padding-left: 23%; */\n"
                            + "        }\n"
                            + "        \n"
                            + "        p {\n"
                            + "            font-size: 16px;\n"
                            + "            /* text-align: center; */\n"
                            + "            color: #a8a8a8;\n"
                            + "            line-height: 50px;\n"
                            + "            text-align: center;\n"
                            + "        }\n"
                            + "        \n"
                            + "        body {\n"
                            + "            background-color: #f0f0f0;\n"
                            + "        }\n"
                            + "        \n"
                            + "        .box2 {\n"
                            + "            background-color: #ffffff;\n"
                            + "            width: 70%;\n"
                            + "            padding-bottom: 30%;\n"
                            + "            margin: 0 auto;\n"
                            + "        }\n"
                            + "    </style>\n"
                            + "</head>\n"
                            + "\n"
                            + "<body>\n"
                            + "    <div class=\"box2\">\n"
                            + "        <h3>请使用微信进行付款</h3><br>\n"
                            + "        <div class=\"box\">\n"
                            + "            <p>1.如果你未安装微信，请先到微信官方下载微信App并安装;</p>\n"
                            + "\n"
                            + "        </div>\n"
                            + "        <div>\n"
                            + "            <p>2.如果你已经完成付款，请返回到游戏内查看支付结果；</p>\n"
                            + "        </div>\n"
                            + "    </div>\n"
                            + "</body>\n"
                            + "\n"
                            + "</html>", "text/html", "utf-8");
                    // The guide page has already been loaded into the WebView before the external
                    // launch. If no app can take the view intent, startActivityForResult throws
                    // and the catch below runs.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivityForResult(intent, wxWapRequestCode);
                }
            } catch (Exception ignored) {
                // Marks the failure, hides the dialog and shows the install prompt; the method
                // still reaches the final return false.
                payFailed = true;
                // 隐藏弹窗
                WebLauncher.hideDialog();
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), "未安装微信请下载微信");
            }
        } else if (url.startsWith("weixin://dl/")) {
            try {
                synchronized (PayHandler.class) {
                    payStarted = true;
                    if (paymentSuspended) {
                        return false;
                    }
                    // 微信dl跳转，先清空页面，再跳转
                    webView.loadData("", "text/html", "utf-8");
                    // The WebView was blanked with empty data just before this launch. The dl
                    // launch uses its own request code, which makes onActivityResult show the
                    // confirmation dialog.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivityForResult(intent, wxDlRequestCode);
                }
            } catch (Exception ignored) {
                payFailed = true;
                // 隐藏弹窗
                WebLauncher.hideDialog();
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), "未安装微信请下载微信");
            }
        } else if (url.contains("alipays://platformapi")) {
            try {
                synchronized (PayHandler.class) {
                    payStarted = true;
                    if (paymentSuspended) {
                        // Unlike the weixin branches, a suspended launch here returns true, so the
                        // WebView does not load the URL.
                        return true;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivityForResult(intent, alipayRequestCode);
                }
            } catch (Exception e) {
                payFailed = true;
                WebLauncher.hideDialog();

                try {
                    if (url.startsWith("alipays:")) {
                        // Takes the text between the two encoded markers, where 11 is the length
                        // of the start marker; a URL containing 'token%3D%22abc%22%26is_h5' yields
                        // 'abc'. If the end marker is absent, indexOf returns -1 and substring
                        // throws into the inner catch.
                        alipayToken = url.substring(url.indexOf("token%3D%22") + 11, url.indexOf("%22%26is_h5"));
                        WebLauncher.openWebPageSimple("https://mclient.alipay.com/h5Continue.htm?h5_route_token=" + alipayToken, "", webType);
                    } else if (url.startsWith("intent://platformapi/startapp")) {
                        // Reuses alipayToken from an earlier call; the field is static, so it
                        // holds whatever the last alipays: URL produced.
                        WebLauncher.openPayUrl("https://mclient.alipay.com/h5Continue.htm?h5_route_token=" + alipayToken, webType);
                    }
                } catch (Exception ex) {
                    ToastUtils.showShortToast(activity, "未安装支付宝,无法支付");
                    // 隐藏弹窗
                    WebLauncher.hideDialog();
                }
            }
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            // Only this one cashier URL prefix is reopened in a new simple web page. The method
            // still returns false afterwards, so every http or https URL also loads in the current
            // WebView.
            if (url.startsWith("https://mcashier.95516.com/mobile/zh_CN/index.action")) {
                WebLauncher.hideDialog();
                WebLauncher.openWebPageSimple(url, "", webType);
            }
        } else {
            try {
                synchronized (PayHandler.class) {
                    // Any other scheme is launched as a generic view intent under
                    // intentRequestCode; a suspended payment returns true so the WebView skips it.
                    payStarted = true;
                    if (paymentSuspended) {
                        return true;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivityForResult(intent, intentRequestCode);
                }
            } catch (Exception e) {
                // Unlike the other launch failures, this one does not set payFailed.
                e.printStackTrace();
                // 隐藏弹窗
                WebLauncher.hideDialog();
            }
        }

        // Successful launches and the http branch both reach this return, which hands the URL back
        // to the WebView.
        return false;
    }



    /**
     * 支付页面关闭时通知支付完成
     */
    public static void notifyPayClosed() {
        // Same effect as notifyPayFinished: payCallback.onPayFinished runs when a callback is set.
        notifyPayFinished(); // 支付完成
    }

    // 通知支付中止
    public static void notifyPayAborted() {
        if (payCallback != null) {
            payCallback.onPayAborted();
        }
    }

    // 通知支付页面关闭
    public static void notifyPayDismissed() {
        if (payCallback != null) {
            payCallback.onPayFinished();
        }
    }

}
