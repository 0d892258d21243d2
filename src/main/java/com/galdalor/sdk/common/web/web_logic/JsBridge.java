/*
 * Receives commands from an H5 page and answers them through JavaScript callbacks.
 * wakeUpNativeObject parses a JSON string holding an integer type and a param payload, reads three
 * shared flags, and a switch routes the message to a branch. Each branch either drives
 * WebLauncher, WebManager, dialogs or system services, or builds a JSONObject and hands it to
 * callJs. callJs checks that the callback name is a plain dotted function reference, then, on the
 * WebView's thread, Base64-encodes the JSON and loads a javascript: URL that calls that function.
 * The instance keeps the webView, titleBar and extraParams given at construction, plus prefs,
 * which stays null until the first SAVE_PREF or LOAD_PREF creates it.
 */
package com.galdalor.sdk.common.web.web_logic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galdalor.sdk.common.model.UserModel;
import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.stat.StatReporter;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.utils.JsonUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.SafeJsonObject;
import com.galdalor.sdk.common.utils.SdkConfig;
import com.galdalor.sdk.common.web.WebLauncher;
import com.galdalor.sdk.common.web.WebManager;
import com.galdalor.sdk.common.web.dialog.DialogManager;
import com.galdalor.sdk.common.web.view.MMTitleBarView;
import com.galdalor.sdk.common.web.view.WebPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript 与原生之间的桥接层，处理来自前端 H5 页面的 JS 调用
 * （如支付、登录、关闭窗口等操作）。
 * <p>
 * 通过 {@link #wakeUpNativeObject(String)} 接收前端发来的指令（JSON 格式），
 * 根据操作类型分发到对应的处理方法。处理结果通过 {@link #callJs(String, JSONObject)}
 * 以 Base64 编码回传给前端 JavaScript 回调函数。
 */
public class JsBridge {

    /**
     * 初始化 JsBridge 时传入的额外参数（JSON 字符串），
     * 用于在请求用户信息等操作时填充附加字段。
     */
    public final String extraParams;

    /** 内嵌 H5 页面所使用的 WebView 实例，用于回传结果给前端 */
    public WebView webView;

    /** 当前页面的标题栏视图，用于动态修改标题文字 */
    public final MMTitleBarView titleBar;

    /** 打开 Web 页面（内嵌页面或通用 Web 对话框） */
    public final int OPEN_WEB_PAGE = 0x64;

    /** 按层级关闭 Web 页面 */
    public final int CLOSE_WEB_PAGE = 0x65;

    /** 打开原生页面（当前未处理） */
    public final int OPEN_NATIVE_PAGE = 0x66;

    /** 只保留最上层 Web 对话框，关闭其余 */
    public final int CLOSE_OTHER_PAGES = 0x67;

    /** 关闭所有 Web 对话框 */
    public final int CLOSE_ALL_PAGES = 0x68;

    /** 按 index 参数调用 WebLauncher.dismissAt */
    public final int CLOSE_PAGE_AT = 0x69;

    /** 用 Toast 提示文本 */
    public final int SHOW_MESSAGE = 0xc8;

    /** 显示确认弹窗 */
    public final int SHOW_CONFIRM_DIALOG = 0xc9;

    /** 已安装 QQ 时打开客服页面 */
    public final int CONTACT_SERVICE = 0xca;

    /** 拨打客服电话 */
    public final int CALL_PHONE = 0xcb;

    /** 设置标题栏文本 */
    public final int SET_TITLE = 0xcc;

    /** 在外部浏览器中打开链接 */
    public final int OPEN_BROWSER = 0xcd;

    /** 网络请求处理 */
    public final int REQUEST_NETWORK = 0x12c;

    /**
     * 发送登录用户信息
     */
    public final int SEND_LOGIN_INFO = 0x12d;

    /** 发送当前设备信息给前端 */
    public final int SEND_DEVICE_INFO = 0x12e;

    /** 发送用户参数（param、paramDic）给 H5 */
    public final int SEND_USER_INFO = 0x12f;

    /** 将键值对保存到 Android SharedPreferences */
    public final int SAVE_PREF = 0x130;

    /** 从 Android SharedPreferences 读取值并回传给前端 */
    public final int LOAD_PREF = 0x131;

    /** 回传 H5 传入的账号 */
    public final int SET_ACCOUNT = 0x132;

    /**
     * 发送客服信息给 H5 页面
     */
    public final int SEND_SERVICE_INFO = 0x133;

    /** 当前未处理 */
    public final int SHOW_LOADING = 0x190;

    /** 当前未处理 */
    public final int COPY_TEXT = 0x191;

    /** 拷贝指定内容到剪切板并提示 */
    public final int COPY_TO_CLIPBOARD = 0x192;

    /** 上报统计数据 */
    public final int REPORT_STAT = 0x193;

    /** 转发 param.data.data 数据 */
    public final int LOGIN_RESULT = 0x1f4;

    /** 关闭所有 Web 对话框并通知注销 */
    public final int LOGOUT = 0x1f5;

    /** 转发绑定手机结果并派发 2108 事件 */
    public final int BIND_PHONE_RESULT = 0x1f6;

    /** 更新本地实名信息并派发 2118 事件 */
    public final int UPDATE_REAL_NAME = 0x1f7;

    /** 转发 param.data.data 数据 */
    public final int LOGIN_RESULT_KEEP_PAGES = 0x1f8;

    /** 拉起支付逻辑 */
    public final int PAY = 0x1f9;

    /** 当前未处理 */
    public final int NOTIFY_READY = 0x1fa;

    /**
     * 当前未处理
     */
    public final int CLOSE_PAGE_WITH_RESULT = 0x1fb;

    /**
     * 派发订单状态事件并关闭加载提示
     */
    public final int ORDER_STATUS = 0x1fd;

    /**
     * 派发失败事件并关闭 Web 对话框
     */
    public final int CLOSE_WITH_FAILURE = 0x1fe;

    /** 当前未处理 */
    public final int RECORD_EVENT = 0x258;

    /** 当前未处理 */
    public final int RESERVED_601 = 0x259;

    /** 当前未处理 */
    public final int RESERVED_602 = 0x25a;

    /** 名为 MMSdk 的 SharedPreferences，用于 SAVE_PREF / LOAD_PREF 操作 */
    public SharedPreferences prefs;


    /**
     * 构造 JsBridge，关联页面、额外参数和标题栏视图。
     *
     * @param webview    内嵌 H5 页面的 WebView 实例
     * @param extraParams 初始化时携带的额外参数（JSON 格式），用于构造用户请求
     * @param titleView  页面标题栏视图，供 SET_TITLE 操作动态修改标题
     */
    public JsBridge(WebView webview, String extraParams, MMTitleBarView titleView) {
        // The fields are stored as given. webView must be non-null before notifyWillShow or callJs
        // runs, because both call webView.post on it. prefs is not set here and is created lazily
        // by the preference branches.
        this.webView = webview;
        this.extraParams = extraParams;
        this.titleBar = titleView;
    }

    /**
     * 将结果回传给指定的 JS 回调函数。
     */
    public static void invokeCallback(JsBridge bridge, String callback, JSONObject result) {
        // Static entry point for objects that only hold a bridge reference, such as
        // AlertDialogCallback. It delegates to callJs, so the same name check and Base64 encoding
        // apply to dialog results.
        bridge.callJs(callback, result);
    }

    /**
     * 页面显示时调用前端的 reWillShow()
     */
    public void notifyWillShow() {
        // WebView methods must run on the view's UI thread, so the call is queued with post
        // instead of being made directly from the caller's thread.
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {

                // Calls a global reWillShow with no arguments; unlike callJs there is no name
                // check and no payload.
                webView.loadUrl("javascript:reWillShow()");
            }
        });
    }


    /**
     * 绑定手机回调结果：交给 WebManager 处理并派发 2108 事件
     *
     * @param msg WEB 页面回传的结果数据
     */
    public final void handleBindPhoneResult(SafeJsonObject msg) {
        // The same object under "param" is handed to updateUserInfo and then used as the event
        // payload.
        JSONObject result = msg.getJsonObject("param");
        WebManager.getInstance().updateUserInfo(result);
        // The update runs before the dispatch, so anything handling event 2108 runs after
        // WebManager has received the new data; the event uses code 0 and an empty message.
        WebManager.getInstance().dispatchEvent(2108,0,result,"");
    }

    /**
     * 关闭所有 Web 对话框并通知主逻辑注销。
     */
    private void logout() {
        // All web dialogs are dismissed before sendLogout is called.
        WebLauncher.dismissAll();
        WebManager.getInstance().sendLogout();
    }


    /**
     * 上报下载进度（单文件）给前端，通过回调把进度数据回传给 H5 页面。
     *
     * @param callback      H5 页面注册的回调函数名称
     * @param fileId        游戏ID
     * @param fileUrl       文件下载 URL
     * @param donwType      下载状态
     * @param currentSize   已下载字节数
     * @param totalSize     文件总字节数
     */
    public void reportDownloadProgress(final String callback, int fileId, String fileUrl, int donwType, long currentSize, long totalSize) {
        // Builds a one-element downloadList array. For example, fileId 7 with 512 of 2048 bytes
        // produces
        // {"downloadList":[{"url":…,"donwType":…,"gameid":7,"gameCurrent":512,"gameSize":2048}]}.
        // The keys, including the spelling donwType, are the names the page reads.
        SafeJsonObject item = JsonUtils.createEmptySafeJson();
        item.putValue("url", fileUrl);
        item.putValue("donwType", donwType);
        item.putValue("gameid", fileId);
        item.putValue("gameCurrent", currentSize);
        item.putValue("gameSize",  totalSize);
        JSONArray downloadList = new JSONArray();
        downloadList.put(item.getJson());
        SafeJsonObject root = JsonUtils.createEmptySafeJson();
        root.putValue("downloadList", downloadList);

        // Sent through callJs, so an invalid callback name drops the progress report and only logs
        // it.
        callJs(callback, root.getJson());
    }

    /**
     * 供 H5 页面调用的桥接方法（被注解为 {@link JavascriptInterface}），
     * 根据 {@code str} 中的 JSON 指令分发执行对应操作。
     * <p>
     * {@code str} 格式示例：
     * <pre>
     * {
     *   "type": 100,
     *   "param": {"url": "https://example.com", "webWidth": 360, "webHeight": 640}
     * }
     * </pre>
     *
     * @param str 从 H5 页面传来的 JSON 字符串，含 type（操作码）和 param（参数体）
     */
    @JavascriptInterface
    public void wakeUpNativeObject(String str) {

        // WebView calls JavascriptInterface methods on a background thread rather than the UI
        // thread, which is why several branches post their UI work through MainThreadHelper or
        // webView.post.
        LogUtils.logDebugTagged("wakeUpNativeObject","wakeUpNativeObject:" + str);
        try {
            // Both "type" and "param" are required; a missing key throws JSONException, which the
            // catch at the end logs, and nothing is done. param is read with getString and parsed
            // again, so the page may send it either as a nested object or as a string that
            // contains JSON.
            JSONObject jsonObject = new JSONObject(str);
            int type = jsonObject.getInt("type");
            String paramStr = jsonObject.getString("param");
            SafeJsonObject msg = JsonUtils.wrapJson(new JSONObject(paramStr));
            // All three flags default to false when absent. They are read for every message, but
            // only CLOSE_WEB_PAGE and CLOSE_WITH_FAILURE use them.
            boolean isRealId = msg.hasValue("realId") ? msg.getBoolean("realId") : false;
            boolean isForceAuth = msg.hasValue("isForceAuth") ? msg.getBoolean("isForceAuth") : false;
            boolean isPay = msg.hasValue("isPay") ? msg.getBoolean("isPay") : false;

            LogUtils.logError("h5页面调用android返回的数据：" + str);
            LogUtils.logErrorTagged("H5Test","h5页面调用android返回的数据：" + str);
            switch (type) {
                case OPEN_WEB_PAGE: {
                    openWebPage(msg);
                    break;
                }
                case CLOSE_WEB_PAGE: {
                    // The loop hides num dialogs and the call after it hides one more. So num 0
                    // closes one layer and num 2 closes three.
                    int num = msg.getInt("num");//关闭层级
                    for (int i = 0; i < num; i++) {
                        WebLauncher.hideDialog();
                    }
                    WebLauncher.hideDialog();
                    // Order matters here: when realId, isForceAuth and isPay are all true, only
                    // the account page branch runs.
                    if (isRealId && isForceAuth) {//实名制页面全局关闭
                        WebManager.getInstance().showAccountPage();
                    } else if (isRealId && isPay) {
                        // payUrl was stored in the session earlier by handlePay. When the sdk id
                        // is not 2, one more dialog is hidden before the pay page reopens; when it
                        // is 2, the pay page opens on top of whatever remains.
                        if (2 != SdkConfig.getInstance().getSdkId()) {
                            WebLauncher.hideDialog();
                            WebLauncher.openPayUrl(UserSession.getInstance().getPayUrl(), WebPage.WEB_TYPE_PAY_CLOSABLE);
                        } else {
                            WebLauncher.openPayUrl(UserSession.getInstance().getPayUrl(), WebPage.WEB_TYPE_PAY_CLOSABLE);
                        }
                    }
                    break;
                }
                case CLOSE_WITH_FAILURE: {
                    //实名认证页面关闭
                    if (isRealId && isForceAuth) {
                        WebManager.getInstance().dispatchEvent(2118, 1, null,
                                ResourceUtil.getString("real_name_auth_fail"));
                    }
                    //支付页面返回
                    if (isRealId && isPay) {
                        WebManager.getInstance().dispatchEvent(3, 1, null,
                                ResourceUtil.getString("pay_fail"));
                    }

                    WebLauncher.dismissOthers();
                    break;
                }
                case CLOSE_ALL_PAGES: {
                    WebLauncher.dismissAll();
                    break;
                }
                case CLOSE_OTHER_PAGES:
                    WebLauncher.dismissOthers();
                    break;
                case SHOW_MESSAGE: {
                    // The toast title key is mstTitle, not the msgTitle read by the confirm
                    // dialog, so the page must send this exact key.
                    String title = msg.getNonEmptyString("mstTitle");//标题
                    String text = msg.getNonEmptyString("msgContent");//内容
                    // If both strings are present they are joined with a newline; for example,
                    // title "Tip" and text "Saved" show "Tip\nSaved". If only one is present, that
                    // one is shown. If neither is present, no toast appears.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text))
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), title + "\n" + text);
                    else if (!TextUtils.isEmpty(title))
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), title);
                    else if (!TextUtils.isEmpty(text))
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), text);
                    break;
                }
                case SHOW_CONFIRM_DIALOG: {
                    // If the content is empty the title is used in its place. buttonTitles entries
                    // 0 and 1 become the dialog's two buttons. The page is called back only on
                    // confirm, through AlertDialogCallback with menuItem 0; cancel sends nothing.
                    String text = msg.getNonEmptyString("msgContent");//内容
                    String title = msg.getNonEmptyString("msgTitle"); //标题
                    String callback = msg.getNonEmptyString("callback");
                    JSONArray bts = msg.getJsonArray("buttonTitles");
                    if (TextUtils.isEmpty(text)) {
                        text = title;
                    }
                    // Dialogs must be created on the main thread, so the task is posted rather
                    // than run on this bridge thread.
                    MainThreadHelper.post(new AlertDialogTask(this, title, text, bts, callback));
                    break;
                }
                case CONTACT_SERVICE: {
                    // Only when the install check passes is customUrl opened, as a WEB_TYPE_QQ
                    // page titled 客服 with width and height -1. Otherwise a toast asks the user to
                    // install the app.
                    if (QqChatHandler.isQqInstalled(UserSession.getInstance().getActivity())) {
                        String qq = msg.getNonEmptyString("customQ");
                        String url = msg.getNonEmptyString("customUrl");
                        WebLauncher.openCustomWebView(url, "客服", "", WebPage.WEB_TYPE_QQ, WebPage.defaultOrientation, -1, -1, null, true);
                    } else {
                    	ToastUtils.showShortToast(UserSession.getInstance().getActivity(),"您未安装QQ，请安装后再试！");
                    }
                    break;
                }
                case CALL_PHONE: {
                    // The number is passed unchanged to AppUtil.dialPhone.
                    String phone = msg.getNonEmptyString("phone");//电话号码
                    AppUtil.dialPhone(UserSession.getInstance().getActivity(), phone);
                    break;
                }
                case SET_TITLE: {
                    // A bridge built without a title bar silently ignores this request. The
                    // TimerTask is only used as a Runnable posted to the main thread, where view
                    // changes must happen; it is never scheduled on a Timer.
                    if (titleBar != null)
                        MainThreadHelper.post(new TimerTask() {
                            @Override
                            public void run() {
                                titleBar.setTitle(msg.getNonEmptyString("title"));
                            }
                        });
                    break;
                }
                case OPEN_BROWSER: {
                    openUrl(msg);//打开外部浏览器
                    break;
                }
                case CLOSE_PAGE_AT: {
                    // The index is passed unchanged to WebLauncher.dismissAt.
                    int index = msg.getInt("index");
                    WebLauncher.dismissAt(index);
                    break;
                }
                case REQUEST_NETWORK: {
                    requestNetwork(msg);
                    break;
                }
                case SEND_LOGIN_INFO: {
                    sendLoginInfo(msg);//发送登录信息给web页面
                    break;
                }
                case SEND_SERVICE_INFO: {
                    // The service info comes from the init model, so it is only sent after
                    // initialization. Before that a toast asks for a restart and the page gets no
                    // callback.
                    if (!UserSession.getInstance().isInitialized()) {
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), "请重启游戏");
                        break;
                    }
                    sendServiceInfo(msg);//发送客服信息给web页面
                    break;
                }
                case SEND_DEVICE_INFO: {
                    sendDeviceInfo(msg);//发送设备信息给web页面
                    break;
                }
                case SEND_USER_INFO: {
                    sendUserInfo(msg);
                    break;
                }
                case SAVE_PREF: {
                    // The MMSdk preferences file is opened from the current activity on first use
                    // and reused afterwards. commit writes synchronously, so the value is stored
                    // before the echo is sent. For example, dataKey "tab" and dataString "2" store
                    // the pair and reply {"tab":"2"}.
                    final String key = msg.getNonEmptyString("dataKey");
                    String value = msg.getNonEmptyString("dataString");
                    String callback = msg.getNonEmptyString("callback");//回调函数
                    if (prefs == null) {
                        prefs = UserSession.getInstance()
                                .getActivity().getSharedPreferences("MMSdk",
                                        Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, value);
                    editor.commit();
                    JSONObject result = new JSONObject();
                    result.put(key, value);
                    callJs(callback, result);
                    break;
                }
                case LOAD_PREF: {
                    // Shares the lazily created prefs with SAVE_PREF. A key that was never saved
                    // reads as "", so the page receives {"key":""} rather than a missing field.
                    if (prefs == null) {
                        prefs = UserSession.getInstance().getActivity().getSharedPreferences("MMSdk",
                                Context.MODE_PRIVATE);
                    }
                    String key = msg.getNonEmptyString("dataKey");
                    String callback = msg.getNonEmptyString("callback");
                    String value = prefs.getString(key, "");
                    JSONObject data = new JSONObject();
                    data.put(key, value);
                    callJs(callback, data);
                    break;
                }
                case SET_ACCOUNT: {
                    // Nothing is stored here. The reply is always {"userAccount": name}, echoing
                    // what the page sent, whatever the current user's name is.
                    String name = msg.getNonEmptyString("userAccount");
                    String callback = msg.getNonEmptyString("callback");
                    String current = UserSession.getInstance().getUser() == null ? "" : UserSession.getInstance().getUser().getUserName();
                    if (!TextUtils.isEmpty(name)) {
                        if (!name.equals(current)) {
                        }
                    }
                    JSONObject result = new JSONObject();
                    result.put("userAccount", name);
                    callJs(callback, result);
                    break;
                }
                case COPY_TO_CLIPBOARD: {
                    String copyText = msg.getNonEmptyString("content");
                    String alertMsg = msg.getNonEmptyString("alertMsg");
                    // An empty content string returns from the whole method, so neither the
                    // clipboard nor a toast is touched. Because nothing follows the switch, this
                    // has the same effect as break.
                    if (TextUtils.isEmpty(copyText)) {
                        return;
                    }
                    ClipboardManager clip = (ClipboardManager) UserSession.getInstance()
                            .getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                    // The clip is labelled "text". The toast shows alertMsg as sent by the page.
                    ClipData clipData = ClipData.newPlainText("text", copyText); // 创建剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                    clip.setPrimaryClip(clipData);
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), alertMsg);
                    break;
                }
                case REPORT_STAT: {
                    reportStat(msg);
                    break;
                }
                case LOGIN_RESULT: {
                    // The login data sits three levels deep, under param.data.data. If an inner
                    // level is missing, the lookup throws, the outer catch logs it, and no dialogs
                    // are dismissed.
                    JSONObject param = msg.getJsonObject("param").getJSONObject("data").getJSONObject("data");
                    WebManager.getInstance().handleLoginResult(param);
                    String pageUrl = UserSession.getInstance().getPageUrl();
                    // Dialogs stay open while the session's page URL contains realId=true, for
                    // example during a real-name flow. Otherwise every web dialog closes.
                    // LOGIN_RESULT_KEEP_PAGES handles the same payload but never dismisses.
                    if (!pageUrl.contains("realId=true")) {
                        WebLauncher.dismissAll();
                    }
                    break;
                }
                case BIND_PHONE_RESULT: {
                    handleBindPhoneResult(msg);
                    break;
                }
                case UPDATE_REAL_NAME: {
                    JSONObject param = msg.getJsonObject("param");
                    // All three fields are required. A missing one throws before the local user is
                    // touched, so no partial update and no event happen. The model is changed in
                    // place and then set back into the session.
                    String realName = param.getString("realName");//真实姓名
                    String cardID = param.getString("cardID"); //身份证号
                    String birthday = param.getString("birthday"); //出生日期

                    //更新本地的用户信息
                    UserModel model = UserSession.getInstance().getUser();
                    model.setAuth(true);
                    model.setRealName(realName);
                    model.setCardID(cardID);
                    model.setBirthday(birthday);
                    UserSession.getInstance().setUserModel(model);
                    // This is the success counterpart of CLOSE_WITH_FAILURE: event 2118 with code
                    // 0 and the param object, versus code 1 with a message there.
                    WebManager.getInstance().dispatchEvent(2118, 0, param, "");
                    break;
                }
                case LOGOUT: {
                    logout();
                    break;
                }
                case LOGIN_RESULT_KEEP_PAGES: {
                    JSONObject param = msg.getJsonObject("param").getJSONObject("data").getJSONObject("data");
                    WebManager.getInstance().handleLoginResult(param);
                    break;
                }
                case PAY: {
                    handlePay(msg);
                    break;
                }
                case ORDER_STATUS: {
                    JSONObject param = msg.getJsonObject("param");
                    // The default of -1 is kept when param is null. Otherwise orderStatus 2 or
                    // higher maps to 0; for example, 1 gives -1 and 3 gives 0. Event 3004 is
                    // dispatched either way, and then all web dialogs close.
                    int orderStatus = -1;//默认是失败
                    if (param != null) {
                        int temp = param.getInt("orderStatus");
                        if (temp >= 2) {
                            orderStatus = 0;
                        }
                    }
                    WebManager.getInstance().dispatchEvent(3004, orderStatus, param, "");
                    WebLauncher.dismissAll();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from parsing or from a branch ends up here and is only logged; the
            // page receives no callback for that message.
            LogUtils.logError(e.toString());
        }
    }

    /**
     * 保存支付信息；用户未实名时发起实名流程，否则打开支付地址。
     *
     * @param msg 包含支付信息的 JSON 消息
     */
    public final void handlePay(SafeJsonObject msg) {
        try {
            // The outer payParam object carries a field spelled payParm, which holds JSON text
            // parsed a second time just to get payUrl.
            SafeJsonObject inputParam = msg.getSafeJsonObject("payParam");
            LogUtils.logError("MMJSInteractive505" + inputParam.getJson().toString());
            String payParam = inputParam.getNonEmptyString("payParm");
            SafeJsonObject payParamJsonObject = JsonUtils.wrapJson(new JSONObject(payParam));
            String payUrl = payParamJsonObject.getNonEmptyString("payUrl");
            String payFlag = inputParam.getNonEmptyString("payFlag");  //支付方式
            String extraInfo = inputParam.getNonEmptyString("extraInfo"); //额外参数
            String orderNo = inputParam.getNonEmptyString("orderSn"); //订单号
            boolean real = inputParam.getBoolean("payAuth");
            // The pay URL and order details go into the session before the auth decision. This
            // lets a later CLOSE_WEB_PAGE with realId and isPay reopen the same URL through
            // getPayUrl.
            UserSession.getInstance().setPayUrl(payUrl);
            UserSession.getInstance().getPayInfo().setUnionOrderNo("" + orderNo); //订单号
            UserSession.getInstance().getPayInfo().setPayFlag(payFlag);
            UserSession.getInstance().getPayInfo().setPayParm(payParam);
            UserSession.getInstance().getPayInfo().setExtraInfo(extraInfo);
            //需要实名制认证
            if (UserSession.getInstance().getUser() != null && TextUtils.isEmpty(UserSession.getInstance().getUser().getCardID())) {
                WebManager.getInstance().showRealNameAuth(UserSession.getInstance().getActivity());
            }else{
                WebLauncher.openPayUrl(payUrl, WebPage.WEB_TYPE_PAY_CLOSABLE);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions reach wakeUpNativeObject's
            // catch.
            e.printStackTrace();
        }
    }

    /**
     * 向前端 H5 页面回传 param 和 paramDic（初始化额外参数，已登录时附带 uid），
     * 通过 JS 回调函数回传。
     *
     * @param msg 含 callback 字段的 JSON 消息，用于指定回调函数名称
     */
    public final void sendUserInfo(SafeJsonObject msg) {
        try {
            // paramDic starts from extraParams when it is set, so extraParams must be JSON object
            // text, or the method ends here without a callback. uid is added only for a user with
            // a non-empty id; for example, {"channel":"a"} with user id "42" becomes
            // {"channel":"a","uid":"42"}. param is echoed back unchanged from the request.
            JSONObject objectParams = null;
            if (!TextUtils.isEmpty(extraParams)) {
                objectParams = new JSONObject(extraParams);
            } else {
                objectParams = new JSONObject();
            }
            UserModel user = UserSession.getInstance().getUser();
            if (null != user && !TextUtils.isEmpty(user.getUserId()))
                objectParams.put("uid", UserSession.getInstance().getUser() == null ? "" : UserSession.getInstance().getUser().getUserId());

            SafeJsonObject json = JsonUtils.createEmptySafeJson();
            json.putValue("param", msg.getValue("param"));
            json.putValue("paramDic", objectParams);
            String callback = msg.getNonEmptyString("callback");
            JSONObject result = json.getJson();
            LogUtils.logError("303传给H5的用户信息json：" + result.toString());
            callJs(callback, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送设备信息给 H5 页面，包括 appId、udid、imei、imsi、mac、sdkVersion、
     * osInfo、deviceInfo、requestId、source。
     *
     * @param msg 含 callback 字段的 JSON 消息
     */
    public final void sendDeviceInfo(SafeJsonObject msg) {
        try {
            // The key names are the contract with the page and are chosen independently of the
            // getters that fill them, so neither side should be renamed alone.
            JSONObject result = new JSONObject();
            DeviceInfo hd = DeviceInfo.getInstance();
            result.put("appId", SdkConfig.getInstance().getAppId());
            result.put("udid", hd.getUdid());
            result.put("imei", hd.getDeviceSerial());
            result.put("imsi", hd.getWebUserAgent());
            result.put("mac", hd.getClientId());
            result.put("sdkVersion", "1.0.2");
            result.put("osInfo",hd.getDisplayVersion());
            // Model and density are joined with "&"; for example, model "X1" at density 440 gives
            // "X1&440".
            result.put("deviceInfo",hd.getModel() + "&" + hd.getDensityDpi());
            result.put("requestId", hd.generateUdidFromContext());
            result.put("source", hd.getChannel());
            String callback = msg.getNonEmptyString("callback");
            callJs(callback, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送客服信息给 H5 页面
     * json
     * {
     * "kfQQ": "客服QQ",
     * "kfUrl": "客服页面"
     * }
     *
     * @param msg 含 callback 字段的 JSON 消息
     */
    public final void sendServiceInfo(SafeJsonObject msg) {
        // The wakeUpNativeObject branch checks isInitialized before calling this, because both
        // values come from the init model.
        SafeJsonObject json = JsonUtils.createEmptySafeJson();
        json.putValue("kfQQ", UserSession.getInstance().getInitModel().getKfQQ());
        json.putValue("kfUrl", UserSession.getInstance().getInitModel().getKfUrl());
        String callback = msg.getNonEmptyString("callback");
        callJs(callback, json.getJson());
    }

    /**
     * 向前端 H5 页面发送当前登录用户的账号信息，通过 JS 回调返回。
     * 包括用户 ID、用户名、实名信息、token 等。
     * 未登录时仅发送 token。
     *
     * @param msg 含 callback 字段的 JSON 消息
     */
    public final void sendLoginInfo(SafeJsonObject msg) {
        UserModel user = UserSession.getInstance().getUser();
        String callback = msg.getNonEmptyString("callback");
        // A logged-out user gets only the session token and an empty uname. A logged-in user gets
        // the full set below, with the token taken from the user model instead.
        if (user == null) {//未登录，只带token
            SafeJsonObject accountInfoJson = JsonUtils.createEmptySafeJson();
            accountInfoJson.putValue("token", UserSession.getInstance().getToken());
            accountInfoJson.putValue("uname", "");
            JSONObject result = accountInfoJson.getJson();
            LogUtils.logErrorTagged("H5Test","301传给H5的用户信息json：" + result.names());
            callJs(callback, result);
        } else {//已经登录，带所有用户信息
            String realName = user.getRealName();
            String cardId = user.getCardID();
            // realName and cardID are blanked together if either is null, empty or the literal
            // text "null", so the page never gets one without the other. For example, "A" with
            // "null" sends both as "".
            if (realName == null || cardId == null || "null".equals(realName) || "null".equals(cardId)
                    || TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardId)) {
                realName = "";
                cardId = "";
            }
            SafeJsonObject accountInfoJson = JsonUtils.createEmptySafeJson();
            String isLogin = "0";
            // isLogin is "1" only when small accounts are enabled. score, expire, isMember,
            // levelName and level are sent as "", and isBindPhone is always "0".
            if (UserSession.getInstance().isSmallAccountEnabled()){
                isLogin = "1";
            }
            accountInfoJson.putValue("uid", user.getUserId());
            accountInfoJson.putValue("uname", UserSession.getInstance().getUser().getUserName());
            accountInfoJson.putValue("score", "");
            accountInfoJson.putValue("isBindPhone", "0");
            accountInfoJson.putValue("expire", "");
            accountInfoJson.putValue("isMember", "");
            accountInfoJson.putValue("realName", realName);
            accountInfoJson.putValue("cardID",cardId);
            accountInfoJson.putValue("token", UserSession.getInstance().getUser().getToken());
            accountInfoJson.putValue("levelName", "");
            accountInfoJson.putValue("level", "");
            accountInfoJson.putValue("isLogin",isLogin);
            accountInfoJson.putValue("phoneNo",UserSession.getInstance().getUser().getPhoneNo());
            JSONObject result = accountInfoJson.getJson();
            // Only the key names of the reply are logged, not their values.
            LogUtils.logErrorTagged("H5Test","301传给H5的用户信息json--：" + result.names());
            callJs(callback, result);
        }
    }


    /**
     * 处理 REPORT_STAT 统计上报操作：将前端 H5 传来的 param JSON 对象
     * 转换为 Map 后通过 {@link StatReporter} 发送到统计后台。
     *
     * @param msg 含 param（统计参数对象）和 callback（回调名）的 JSON 消息
     */
    public final void reportStat(SafeJsonObject msg) {
        try {
            // Each value is flattened with getString, so a number 5 becomes "5" and a nested
            // object becomes its JSON text. No callback is sent for this type.
            JSONObject param = msg.getJsonObject("param");
            String callback = msg.getNonEmptyString("callback");
            HashMap<String, String> params = new HashMap<String, String>();
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.getString(key);
                params.put(key, value);
            }
            StatReporter.getInstance().reportMap(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理 REQUEST_NETWORK 网络请求操作：从 msg 中提取 apiType、params、extraParam，
     * 调用 {@link WebManager#sendHttpRequest} 发起 HTTP 请求，
     * 请求成功后通过 {@code callback} 将结果（含 extraParam）回传给前端，失败时派发事件。
     *
     * @param msg 含 apiType、param、extraParam、callback 字段的 JSON 消息
     */
    public final void requestNetwork(SafeJsonObject msg) {
        try {
            // apiType is final because the callbacks below capture it; the param object is
            // flattened into strings the same way as in reportStat.
            final int apiType = msg.getInt("apiType");
            msg.getInt("bShowLoading");
            JSONObject param = msg.getJsonObject("param");
            final String extraParam = msg.getNonEmptyString("extraParam");
            final String callback = msg.getNonEmptyString("callback");
            HashMap<String, String> params = new HashMap<String, String>();
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.getString(key);
                params.put(key, value);
            }

            // On failure only an event is dispatched, with apiType as its id and the failure code
            // and text; the page's callback is not called.
            WebManager.getInstance().sendHttpRequest(apiType, params, null, new StringCallback() {

                @Override
                public void onFailed(int code, String error) {
                    WebManager.getInstance().dispatchEvent(apiType, code, null, error);
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject json = new JSONObject();
                    try {
                        // The response must be a JSON object with an integer "result"; otherwise
                        // the JSONException is logged and the page gets no reply.
                        JSONObject dataJson = new JSONObject(result);
                        int code = dataJson.getInt("result"); //result
                        // For apiType 3002 with a nonzero result, the server message is shown as a
                        // toast. If its "data" field is JSON with payAuth true, the realName page
                        // opens. The callback still runs afterwards.
                        if(3002 == apiType && code != 0){//需要实名制验证

                            ToastUtils.showLongToast(UserSession.getInstance().getActivity(), dataJson.optString("msg"));
                            String datavalue = dataJson.optString("data");
                            if (!TextUtils.isEmpty(datavalue) && new JSONObject(datavalue).optBoolean("payAuth")) {
                                WebLauncher.openUrl("realName");
                            }

                        }
                        // extraParam, the parsed response and apiType are put through the
                        // SafeJsonObject wrapper of json, and json is the object passed to callJs.
                        SafeJsonObject item = JsonUtils.wrapJson(json);
                        item.putValue("extraParam", extraParam);
                        item.putValue("data", dataJson);
                        item.putValue("apiType", apiType);
                        LogUtils.logError("MM网络请求码：" + code + "json:" + dataJson.toString());
                        callJs(callback, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OPEN_BROWSER 操作：使用系统外部浏览器打开指定 URL。
     * 若 {@code needParams} 非 0，则自动在 URL 中拼接 appId、userId、serVersion、sdkId 参数。
     *
     * @param msg 含 url 和 needParams 字段的 JSON 消息
     */
    public static void openUrl(SafeJsonObject msg) {
        String url = msg.getNonEmptyString("url");//打开外部浏览器
        // Any nonzero needParams appends appId, userId, serVersion and sdkId. Uri.Builder encodes
        // each value and keeps existing query parameters; for example, "…/x?a=1" becomes
        // "…/x?a=1&appId=…&userId=…&serVersion=1.0.2&sdkId=…".
        boolean needParams = msg.getInt("needParams") != 0;
        if (needParams) {
            Uri uri = Uri.parse(url);
            Uri.Builder webUrl = uri.buildUpon();
            webUrl.appendQueryParameter("appId", SdkConfig.getInstance().getAppId() + "");
            webUrl.appendQueryParameter("userId", UserSession.getInstance().getUser().getUserId());
            webUrl.appendQueryParameter("serVersion", "1.0.2");
            webUrl.appendQueryParameter("sdkId",SdkConfig.getInstance().getSdkId()+"");
            url = webUrl.toString();
        }
        Uri uri = Uri.parse(url);
        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException, which wakeUpNativeObject's catch logs.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        UserSession.getInstance().getActivity().startActivity(intent);

    }

    /**
     * OPEN_WEB_PAGE 操作：打开 Web 页面。
     * bexternalWeb 为 1 时以通用 Web 对话框打开（URL 附带 appId、userId、serVersion），
     * 否则根据 titleBarStyle 选择打开方式。
     *
     * @param msg 含 url、webWidth、webHeight、bexternalWeb、nextParam、webTitle、titleBarStyle 字段的 JSON 消息
     */
    public static void openWebPage(SafeJsonObject msg) {
        try {
            String url = msg.getNonEmptyString("url");
            int width = msg.getInt("webWidth");
            int height = msg.getInt("webHeight");
            int bexternalWeb = msg.getInt("bexternalWeb");
            String nextParam = msg.getNonEmptyString("nextParam");
            String title = msg.getNonEmptyString("webTitle");
            String titleBarStyle = msg.getNonEmptyString("titleBarStyle");//为空时按 "0" 处理


            // nextParam must be JSON object text. For URLs containing editpwd, an isBindPhone of
            // "true" or "false" is rewritten to "1" or "0", and any other value stays as is. A
            // missing isBindPhone throws, so no page opens.
            JSONObject nextParamJson = new JSONObject(nextParam);
            if (url.contains("editpwd")) {
                String bo = nextParamJson.getString("isBindPhone");
                if (bo.equals("true")) {
                    nextParamJson.remove("isBindPhone");
                    nextParamJson.put("isBindPhone", "1");
                } else if (bo.equals("false")) {
                    nextParamJson.remove("isBindPhone");
                    nextParamJson.put("isBindPhone", "0");
                }
            }

            if (TextUtils.isEmpty(titleBarStyle)) {
                titleBarStyle = "0";
            }

            // Only negative sizes are replaced; 0 is kept. With an activity, width takes the
            // screen's short side and height the long side; without one they swap. On a 1080×2340
            // screen that gives 1080×2340 or 2340×1080.
            if (width < 0) {
                //宽度适配
                if (UserSession.getInstance().hasActivity()) {
                    width = DeviceInfo.getInstance().getScreenShortSide();
                    LogUtils.logDebug("webWidth1: " + width);
                } else {
                    width = DeviceInfo.getInstance().getScreenLongSide();
                    LogUtils.logDebug("webWidth2: " + width);
                }
            }

            if (height < 0) {
                //高度适配
                if (UserSession.getInstance().hasActivity()) {
                    height = DeviceInfo.getInstance().getScreenLongSide();
                    LogUtils.logDebug("wwebHeight1: " + height);
                } else {
                    height = DeviceInfo.getInstance().getScreenShortSide();
                    LogUtils.logDebug("webHeight2: " + height);
                }
            }

            // The external dialog's URL gets appId, userId and serVersion but no sdkId, unlike
            // openUrl. It is shown at scale 1f by 1f, and the call is posted because dialogs need
            // the main thread.
            if (bexternalWeb == 1) {
                Uri uri = Uri.parse(url);
                Uri.Builder webUrl = uri.buildUpon();
                webUrl.appendQueryParameter("appId", SdkConfig.getInstance().getAppId() + "");
                webUrl.appendQueryParameter("userId", UserSession.getInstance().getUser().getUserId());
                webUrl.appendQueryParameter("serVersion", "1.0.2");
                final String finalUrl = webUrl.toString();
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().showCommonWebDialog(UserSession.getInstance().getActivity(), 1f, 1f, title, finalUrl);
                    }
                });
            } else {//内部
                // An empty style was normalized to "0" above, so only other values use
                // openWebPageSized. Both launch methods take height before width, followed by the
                // possibly rewritten nextParam JSON.
                if ("0".equals(titleBarStyle)) {
                    WebLauncher.openWebPageWithOrientation(url, title, height, width, nextParamJson.toString());
                } else {
                    WebLauncher.openWebPageSized(url, title, height, width, nextParamJson.toString());
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly like openWebPage, to which it delegates.
     */
    public static void openWebPageAlt(SafeJsonObject msg) {
        openWebPage(msg);
    }

    /**
     * 将 JSON 对象 Base64 编码后通过 {@code callback} 调用前端 JavaScript 函数。
     * 最终在 WebView 中执行：{@code javascript:callback('base64encodedJson')}
     *
     * @param callback 前端注册的 JS 回调函数名
     * @param result   要回传的 JSON 对象
     */
    public final void callJs(final String callback, final JSONObject result) {
        LogUtils.logInfoTagged("callback",callback);
        // Names such as "app.onResult" pass the check; names such as "", "1cb" or anything
        // containing parentheses or quotes are logged and dropped. This means only a plain
        // function reference is ever spliced into the javascript: URL.
        if (!isFunctionName(callback)) {
            LogUtils.logError("invalid callback: " + callback);
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {

                // Base64.DEFAULT breaks lines every 76 characters. Those breaks are stripped on
                // the next line so the string stays one JavaScript literal, and the Base64
                // alphabet has no quotes, so single quotes are enough. For example, {"a":1}
                // encodes to eyJhIjoxfQ== and the URL becomes javascript:cb('eyJhIjoxfQ=='). A
                // null result sends cb('').
                String content = result != null ? Base64.encodeToString(result.toString().getBytes(), Base64.DEFAULT) : "";
                String str = content.replace("\n", "").replace("\t", "");
                String javascript = "javascript:" + callback + "('" + str + "')";
                webView.loadUrl(javascript);
            }
        });

    }

    /**
     * 判断回调名是否为 JS 函数名（可带点号的对象路径）。
     */
    private static boolean isFunctionName(String name) {
        // Each dot-separated segment must start with a letter, "_" or "$" and continue with word
        // characters or "$". So "a.b.c" matches, "a..b" and "a." do not, and null returns false.
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

}
