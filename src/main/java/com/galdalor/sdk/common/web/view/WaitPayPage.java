/*
 * A dialog page shown while a payment or QQ page opens: a spinning icon with a label, and a
 * WebView that loads payUrl with JavaScript and a JsBridge. parseArguments runs before initViews
 * via the base constructor; it reads payUrl and payWebType, picks the label and, for the two pay
 * types, registers a PayHandler callback. Each link the WebView follows goes to QqChatHandler for
 * WEB_TYPE_QQ and to PayHandler otherwise, and the handler decides whether it loads.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;
import com.galdalor.sdk.common.web.web_logic.JsBridge;
import com.galdalor.sdk.common.web.web_logic.PayHandler;
import com.galdalor.sdk.common.web.web_logic.PayPageCloser;
import com.galdalor.sdk.common.web.web_logic.QqChatHandler;

import java.util.HashMap;

public class WaitPayPage extends BaseWebPage {
	/**
	 * Set by parseArguments; when it is empty the layout's own text stays.
	 */
	public String loadingText;
	public String payUrl = "";
	public WebView webView;
	/**
	 * Parsed from the payWebType argument; it selects both the label and the URL handler.
	 */
	public int payType;
	public PayHandler.PayCallback payCallback;

	public WaitPayPage(Context context, int type, HashMap<String, String> args, int layoutResId) {
		super(context, type, args, layoutResId);
	}

	@Override
	public void initViews() {
		TextView loadingTv = this.rootView.findViewById(ResourceUtil.getIdResId("loading_tv"));
		RelativeLayout loadingView = this.rootView
				.findViewById(ResourceUtil.getIdResId("loading_container"));
		ImageView iv = this.rootView.findViewById(ResourceUtil.getIdResId("im_wait"));
		this.webView = this.rootView.findViewById(ResourceUtil.getIdResId("web_view"));
		ScaleUtils.scaleView(iv);
		ScaleUtils.scaleAllMargins(iv);
		ScaleUtils.scaleView(loadingView);
		ScaleUtils.scaleTextSize(loadingTv);
		if (!TextUtils.isEmpty(this.loadingText)) {
			loadingTv.setText(this.loadingText);
		}
		// The icon spins about its own centre, one turn every 700 ms, forever.
		Animation operatingAnim = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		operatingAnim.setFillAfter(true);
		operatingAnim.setDuration(700L);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv.startAnimation(operatingAnim);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page scripts reach the bridge under the name MMJSObject.
		JsBridge jsBridge = new JsBridge(this.webView, "", null);
		this.webView.addJavascriptInterface(jsBridge, "MMJSObject");

		// Mixed-content mode exists from API 21; compatibility mode lets an HTTPS page load some
		// insecure resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.logDebugTagged("Web-URL", url);
				if (WaitPayPage.this.payType == WebPage.WEB_TYPE_QQ) {
					return QqChatHandler.shouldOverrideQqUrl(UserSession.getInstance().getActivity(), url, view);
				}
				return PayHandler.shouldOverridePayUrl(UserSession.getInstance().getActivity(), url, view, payType);
			}
		};
		this.webView.setWebViewClient(webViewClient);
		this.webView.loadUrl(this.payUrl);
	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void afterViewsReady() {
	}

	@Override
	public void parseArguments() {
		if (args != null) {
			// payWebType must be a decimal integer, or parseInt throws NumberFormatException. For
			// the two pay types, payUrl must be non-null because it is lower-cased.
			payUrl = args.get("payUrl");
			payType = Integer.parseInt(args.get("payWebType"));
			if (payType == WebPage.WEB_TYPE_PAY_CLOSABLE) {
				// The label comes from a case-insensitive substring match checked in order, so a
				// URL containing both alipay and weixin gets the first label.
				if (payUrl.toLowerCase().contains("alipay")) {
					loadingText = "正在启用支付宝中";
				} else if (payUrl.toLowerCase().contains("weixin")) {
					loadingText = "正在启用微信中";
				} else {
					loadingText = "正在启用中";
				}

				// The closable and fixed callbacks call the same PayPageCloser methods. Closable
				// passes true on finish and abort, fixed passes false, and both pass false on
				// start.
				payCallback = new PayHandler.PayCallback() {
					@Override
					public void onPayStarted() {
						PayPageCloser.onQqPageClosed(false);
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
			} else if (payType == WebPage.WEB_TYPE_PAY_FIXED) {
				if (payUrl.toLowerCase().contains("alipay")) {
					loadingText = "正在启用支付宝中";
				} else if (payUrl.toLowerCase().contains("weixin")) {
					loadingText = "正在启用微信中";
				} else {
					loadingText = "正在启用中";
				}
				payCallback = new PayHandler.PayCallback() {
					@Override
					public void onPayStarted() {
						PayPageCloser.onQqPageClosed(false);
					}

					@Override
					public void onPayFinished() {
						PayPageCloser.onPayPageClosed(false);
					}

					@Override
					public void onPayAborted() {
						PayPageCloser.onWxPageClosed(false);
					}
				};
			} else if (payType == WebPage.WEB_TYPE_QQ) {
				// The QQ and fallback branches return before setPayCallback, so no callback is
				// registered and PayHandler keeps whatever it had.
				loadingText = "正在启用QQ中";
				return;
			} else {
				loadingText = "正在启用中";
				return;
			}
			// Reached only for the two pay types.
			PayHandler.setPayCallback(payCallback);
		}
	}
}
