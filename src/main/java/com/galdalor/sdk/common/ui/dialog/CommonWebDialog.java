/*
 * Shows a web page inside a dialog, with an optional title bar. The builder constructors write the
 * title and URL into static fields, and initView and initWebView read them when the view is
 * created. A loading indicator appears when each page starts and is dismissed when the page
 * finishes or when a 20 second timeout message arrives on the main-thread handler. Either header
 * icon dismisses the dialog, and onDestroy clears the web view's cache and history and then
 * destroys it.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class CommonWebDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "CommonWebDialog";
    public ImageView leftIcon;
    public TextView titleText;
    public ImageView closeIcon;
    public WebView webView;
    public CommonWebBuilder builder;
    public static Activity sActivity;
    public static String sTitle,sUrl;
    public RelativeLayout titleBar;
    public static final int MSG_LOAD_TIMEOUT = 1001;
    /**
     * The handler runs on the main looper, so the timeout can dismiss the loading dialog safely
     * from UI code. Any message other than MSG_LOAD_TIMEOUT is ignored.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_TIMEOUT ) {
                LoadingDialog.getInstance(UserSession.getInstance().getActivity()).dismiss();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("activity_web_common");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null){
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {
        titleBar = findViewByName(rootView,"rl_bar");
        leftIcon = findViewByName(rootView,"iv_left");
        titleText = findViewByName(rootView,"tv_title");
        closeIcon = findViewByName(rootView,"iv_close");
        webView = findViewByName(rootView,"wv");
        closeIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        initWebView();

        // When the title is null or empty, the whole title bar is hidden; otherwise it is shown
        // with the title text.
        if (TextUtils.isEmpty(sTitle)){
            titleBar.setVisibility(View.GONE);
            closeIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        }else {
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText(sTitle);
        }
    }

    public CommonWebDialog showDialog(){
        super.show(sActivity.getFragmentManager(),TAG);
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The left icon and the close icon both just dismiss the dialog; the left icon does not
        // navigate back in the web view's history.
        if (v == closeIcon || v == leftIcon){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog re-created by the system dismisses itself in onCreate, before initView made the web view.
        if (webView == null) {
            return;
        }
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    public final void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();


        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath("xxx");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("xxx");

        // This later call turns the built-in zoom controls back off, so the settings end with zoom
        // disabled despite the earlier true.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // setMixedContentMode exists only from Lollipop (API 21) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        final WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Passing null removes every pending message, so a timeout queued by onPageStarted
                // cannot fire after the page has finished.
                timeoutHandler.removeCallbacksAndMessages(null);
                LoadingDialog.getInstance(UserSession.getInstance().getActivity()).dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start queues its own 20000 ms timeout. If the page finishes first, the
                // line above cancels it; otherwise the handler dismisses the loading dialog.
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 20000);
                LoadingDialog.getInstance(UserSession.getInstance().getActivity()).show(ResourceUtil.getString("loading"));
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 处理ssl报错的问题
                // cancel() refuses the page instead of offering to proceed past the certificate error.
                handler.cancel();
            }

        };
        webView.setWebViewClient(webViewClient);



        //设置支持加载本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Local files may be loaded, but scripts in file pages cannot read other file URLs or any
        // other origin.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);

        if (!TextUtils.isEmpty(sUrl)) {
            if (!sUrl.contains("://")) {  //加载本地资源文件
                sUrl = "file://" + sUrl;
            }
            Log.d(TAG, "load url");
            webView.loadUrl(sUrl);
        }
    }

    /**
     * Asks the user how to handle a certificate error: "go on" calls proceed, while "cancel" or
     * releasing the back key calls cancel.
     */
    public final void showSslErrorDialog(WebView view, final SslErrorHandler handler, SslError error) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                UserSession.getInstance().getActivity());
        builder.setMessage(ResourceUtil.getStringResId("ssl_certificate_validation_failed"));
        builder.setPositiveButton(ResourceUtil.getStringResId("go_on"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
        builder.setNegativeButton(ResourceUtil.getStringResId("cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled, so the key-down passes through and cancel
                // runs once per press.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static class CommonWebBuilder {
        public CommonWebDialog dialog;
        /**
         * The default width is worked out when the builder is created, from the session context:
         * 0.9 in portrait and 0.42 in landscape. A height of 0 means no height ratio is set.
         */
        public float width = AppUtil.isPortrait(UserSession.getInstance().getContext())?0.9f:0.42f;
        public float height = 0.f;
        /**
         * This constructor sets only the activity, leaving sTitle and sUrl at whatever an earlier
         * builder stored.
         */
        public CommonWebBuilder(Activity activity) {
            sActivity = activity;
        }

        public CommonWebBuilder(Activity activity, String title, String url) {
            sActivity = activity;
            sTitle = title;
            sUrl = url;
        }

        public CommonWebBuilder(Activity activity, float width, float height, String title, String url) {
            this.width = width;
            this.height = height;
            sActivity = activity;
            sTitle = title;
            sUrl = url;
        }

        public CommonWebDialog build(){
            if (dialog == null){
                dialog = new CommonWebDialog();

                dialog.setWidthRatio(width);
                // A height that is not positive leaves the base dialog's own height ratio
                // untouched.
                if (height > 0)
                    dialog.setHeightRatio(height);

                dialog.builder = this;
            }
            return dialog;
        }
    }

}
