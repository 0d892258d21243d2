/*
 * Hosts a configurable web page whose content, size, title bar and link handling come from a
 * string argument map. parseArguments fills the fields that initViews and bindListeners read, so
 * it has to run before them. For the two pay types it also registers a PayHandler callback that
 * closes pages through PayPageCloser. initViews sizes the content area, configures the WebView,
 * attaches the JsBridge and starts loading, and link clicks are routed by webType to PayHandler or
 * QqChatHandler. When the page size was defaulted, initViews switches the host activity to
 * landscape and onDestroy switches it back to portrait.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;
import com.galdalor.sdk.common.web.WebLauncher;
import com.galdalor.sdk.common.web.web_logic.JsBridge;
import com.galdalor.sdk.common.web.web_logic.PayHandler;
import com.galdalor.sdk.common.web.web_logic.PayPageCloser;
import com.galdalor.sdk.common.web.web_logic.QqChatHandler;

import java.util.HashMap;

public class WebPage extends TitledWebPage {

    /**
     * Static, so one close callback is shared by every WebPage; the title bar's right icon fires
     * it and then clears it.
     */
    public static Callback closeCallback; // 关闭回调

    // 页面类型常量
    public static final int WEB_TYPE_PAY_CLOSABLE = 200; // 可关闭的支付页面
    public static final int WEB_TYPE_PAY_FIXED = 201;    // 不可关闭的支付页面
    public static final int WEB_TYPE_QQ = 500;    // QQ页面
    public static final int WEB_TYPE_EXTRA_600 = 600;
    public static final int WEB_TYPE_LOGIN = 700;
    public static final int WEB_TYPE_EXTRA_800 = 800;
    public static int defaultOrientation = 1;    // 1 为竖屏,默认竖屏

    public static final int WEB_TYPE_NORMAL = 900;

    // 文字缩放比例
    public static final int TEXT_ZOOM = 100;

    /**
     * Returns the callback it was given, so a caller can store and set it in one expression.
     */
    public static Callback setCloseCallback(Callback callback) {
        closeCallback = callback;
        return callback;
    }

    public static Callback getCloseCallback() {
        return closeCallback;
    }

    public static int getWebType(WebPage page) {
        return page.webType;
    }

    public interface Callback {
        /**
         * 关闭弹窗回调
         */
        void onClose();
    }

    public CornersWebView webView;                    // 内部WebView组件
    public JsBridge jsBridge;
    /**
     * Set when either webHeight or webWidth is missing from the arguments. It selects exact pixel
     * sizing and the landscape switch in initViews, and the portrait restore in onDestroy.
     */
    public boolean sizeFromDefault = false;    // 页面宽高是否通过默认获取

    public int getWebHeight() {
        return webHeight;
    }

    public int getWebWidth() {
        return webWidth;
    }

    public int getWebTypeValue() {
        return webType;
    }

    public String nextParam; // 结果跳转参数

    // 页面显示宽度和高度
    public int webHeight;                                // 页面显示高度（参数传过来）
    public int webWidth;                                // 页面显示宽度（参数传过来）

    /**
     * 页面类型
     */
    public int webType;

    public int orientation;                            // 横竖屏标志


    // 请求参数
    public boolean showTitleBar;                        // 标题栏显示标志‌
    public String webUrl;                          // 加载网页链接
    public String webTitle;                        // 加载网页标题
    public String webContent;                      // 加载网页内容
    public static int instanceCount = 0;

    public WebPage(Context context, int type, HashMap<String, String> args, int layoutResId) {
        super(context, type, args, layoutResId);
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        // Without an argument map every field keeps its default and no pay callback is registered.
        // webType and orientation below are required: parseInt throws NumberFormatException when
        // either key is absent or not numeric.
        if (null == args) {
            return;
        }
        // 加载链接
        webUrl = args.get("webUrl");
        // 页面标题
        webTitle = args.get("webTitle");
        // 页面内容
        webContent = args.get("webContent");

        // 结果跳转参数
        nextParam = args.get("nextParam");

        // 是否显示标题栏
        showTitleBar = "1".equals(args.get("isShowTitleBar"));

        // 页面类型
        webType = Integer.parseInt(args.get("webType"));

        // 横竖屏
        orientation = Integer.parseInt(args.get("orientation"));

        // A missing webHeight falls back to the screen's short side and a missing webWidth to its
        // long side, which gives a landscape-shaped page. A value that is present must be a
        // decimal integer or parseInt throws.
        String webPageHeightStr = args.get("webHeight");
        String webPageWidthStr = args.get("webWidth");
        if (TextUtils.isEmpty(webPageHeightStr)) {
            webHeight = DeviceInfo.getInstance().getScreenShortSide();
            // Either side missing on its own is enough to set the flag, even if the other side was
            // given.
            sizeFromDefault = true;
        } else {
            webHeight = Integer.parseInt(webPageHeightStr);
        }
        if (TextUtils.isEmpty(webPageWidthStr)) {
            webWidth = DeviceInfo.getInstance().getScreenLongSide();
            sizeFromDefault = true;
        } else {
            webWidth = Integer.parseInt(webPageWidthStr);
        }
        LogUtils.logDebug("webPageWidth: " + webWidth + ",webPageHeight: " + webHeight);

        // 仅支付页面设置支付回调
        PayHandler.PayCallback callback = getCallback();
        // Only the two pay page types produce a callback. Other types return here, leaving in
        // place whatever PayHandler callback an earlier page registered.
        if (callback == null) {
            return;
        }
        // PayHandler keeps the callback in a static field, so the most recent pay page to parse
        // its arguments receives later pay notifications.
        PayHandler.setPayCallback(callback);

    }

    @Override
    public void initViews() {
        // 如果启用默认大小，才强制设为横屏（比如支付页面）
        if (UserSession.getInstance().hasActivity() && sizeFromDefault) {
            // Paired with the portrait restore in onDestroy; both run only when the size was
            // defaulted and UserSession holds an activity.
            UserSession.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 使用ScaleUtils处理LinearLayout尺寸‌
        if (webHeight > 0 && webWidth > 0) {
            // Reached only when both sides are positive; otherwise the layout keeps its own size.
            // Defaulted sizes are applied as exact pixels, while sizes passed in the arguments go
            // through ScaleUtils.
            if (sizeFromDefault) {
                // The cast requires contentLayout's LayoutParams to be LinearLayout.LayoutParams;
                // any other type throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = webHeight;
                params.width = webWidth;
                contentLayout.setLayoutParams(params);
            } else {
                ScaleUtils.scaleLayoutSize(contentLayout, webWidth, webHeight);
            }
        }

        // 使用ScaleUtils处理WebView及其父容器尺寸
        webView = rootView.findViewById(ResourceUtil.getIdResId("web_content"));
        ScaleUtils.scaleAllMargins(webView);

        // 使用ScaleUtils处理WebView容器的padding
        LinearLayout layoutWeb = rootView.findViewById(ResourceUtil.getIdResId("layout_web"));
        ScaleUtils.scaleAllPadding(layoutWeb);
        // 隐藏水平和垂直滚动条‌

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 使用软件渲染‌
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // This true is overridden by setBuiltInZoomControls(false) further down, because the later
        // call decides.
        webView.getSettings().setBuiltInZoomControls(true);
        // 启用JS
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView默认使用的编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The bridge is built with nextParam and the title bar, which is another reason
        // parseArguments must already have run.
        jsBridge = new JsBridge(webView, nextParam, titleBar); // 初始化时注入
        // Page scripts reach the bridge as the global MMJSObject. The interface is registered
        // before loadUrl so that the first page loaded already sees it.
        webView.addJavascriptInterface(jsBridge, "MMJSObject");

        WebSettings webSettings = webView.getSettings();
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 默认是100%
        webSettings.setTextZoom(TEXT_ZOOM);
        // 是否阻塞加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 不阻塞网络加载
        webSettings.setBlockNetworkLoads(false);
        // 设置渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // 设置 Application Caches 缓存目录
        webSettings.setAppCachePath("xxx");
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 设置数据库缓存路径
        webSettings.setDatabasePath("xxx");
        // 禁用缩放
        webSettings.setSupportZoom(false);
        // 禁用内置缩放装置
        webSettings.setBuiltInZoomControls(false);

        //不优先读缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21. Compatibility mode lets an HTTPS page
            // load some HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 仅在可调试的构建中启用WebView的调试模式‌
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote debugging is turned on only on API 19 and above, and only for builds whose
            // application flags include FLAG_DEBUGGABLE.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 设置WebViewClient客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Removes every pending message, including the MSG_LOAD_TIMEOUT queued in
                // onPageStarted, so a finished load cancels its timeout.
                timeoutHandler.removeCallbacksAndMessages(null);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // 设置超时检测,20秒超时时间
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 20 * 1000);
                // Each page start queues another timeout message and shows the loading dialog;
                // onPageFinished clears the queue and hides the dialog.
                LoadingDialog.showLoading(UserSession.getInstance().getActivity(), "加载中");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from loading the URL. Pay types delegate that
                // decision to PayHandler and the QQ type to QqChatHandler; every other type
                // returns false and loads normally.
                if (getWebType(WebPage.this) == WebPage.WEB_TYPE_PAY_CLOSABLE || getWebType(WebPage.this) == WebPage.WEB_TYPE_PAY_FIXED) {
                    // 支付相关处理
                    return PayHandler.shouldOverridePayUrl(UserSession.getInstance().getActivity(), url, view, getWebType(WebPage.this));
                } else if (getWebType(WebPage.this) == WebPage.WEB_TYPE_QQ) {
                    // QQ相关处理
                    return QqChatHandler.shouldOverrideQqUrl(UserSession.getInstance().getActivity(), url, view);
                } else {
                    return false;
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });
        webSettings.setAllowUniversalAccessFromFileURLs (false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 加载网络链接
        if (!TextUtils.isEmpty(webUrl)) {
            if(!webUrl.contains("://")) {
                // 拼接本地资源路径
                webUrl = "file://" + webUrl;
            }
            webView.loadUrl(webUrl);
        } else {
            // 加载内容字符串
            webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        }
    }

    /**
     * 初始化事件监听器（子类可重写）
     */
    @Override
    public void bindListeners() {
        // 设置标题
        if (!TextUtils.isEmpty(webTitle)) {
            titleBar.setTitle(webTitle);
        }
        // 是否显示标题栏
        if (!showTitleBar) {
            // GONE removes the bar from the layout; the title text above is still set even when
            // the bar is hidden.
            titleBar.setVisibility(View.GONE);
        }

        titleBar.setLeftIconVisibility(View.VISIBLE);
        // 右侧图标：触发关闭回调
        titleBar.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the static callback is cleared after firing, later taps do nothing until
                // setCloseCallback is called again.
                if (getCloseCallback() != null) {
                    getCloseCallback().onClose();
                    setCloseCallback(null); // 触发后清空
                }
            }
        });
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebType(WebPage.this);
                // The left icon hides the dialog through WebLauncher and does not touch the close
                // callback.
                WebLauncher.hideDialog();
            }
        });
    }


    @Override public void afterViewsReady() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (UserSession.getInstance().hasActivity()) {
            // Restores portrait only for pages that forced landscape in initViews; pages given
            // explicit sizes leave the orientation as it was.
            if (sizeFromDefault) {
                // 强制恢复为竖屏
                UserSession.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    // 页面超时检测
    public static final int MSG_LOAD_TIMEOUT = 1001;

    /**
     * Bound to the main looper, so the delayed sends from onPageStarted and the removal in
     * onPageFinished all act on the UI thread's queue.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_TIMEOUT) {
            }
        }
    };

    /**
     * 支付回调
     * @return 非支付页面返回 null
     */
    private PayHandler.PayCallback getCallback() {
        PayHandler.PayCallback callback = null;
        // The fixed pay type passes false to PayPageCloser, which opens the user-center page and
        // dismisses the other pages. The closable type passes true, which dismisses all pages. Any
        // other type returns null.
        if (webType == WEB_TYPE_PAY_FIXED) {
            callback = new PayHandler.PayCallback() {
                @Override
                public void onPayStarted() {
                    PayPageCloser.onPayPageClosed(false);
                }

                @Override
                public void onPayFinished() {
                    PayPageCloser.onPayPageClosed(false);
                }

                @Override
                public void onPayAborted() {
                    // An aborted payment goes through onWxPageClosed, which follows the same
                    // closable rule as onPayPageClosed.
                    PayPageCloser.onWxPageClosed(false);
                }
            };
        } else if (webType == WEB_TYPE_PAY_CLOSABLE) {
            callback = new PayHandler.PayCallback() {
                @Override
                public void onPayStarted() {
                    PayPageCloser.onPayPageClosed(true);
                }

                @Override
                public void onPayFinished() {
                    PayPageCloser.onPayPageClosed(true);
                }

                @Override
                public void onPayAborted() {
                    PayPageCloser.onWxPageClosed(true);
                }
            };
        }

        return callback;
    }
}
