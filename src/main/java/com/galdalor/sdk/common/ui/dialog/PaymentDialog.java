/*
 * Runs a payment-center dialog. It fetches the available payment methods, then a price quote with
 * coupons and coin balances, lets the user pick a coupon and a method, and submits the payment.
 * The result either finishes at once with a success callback or gives a URL that loads in an
 * embedded WebView, which hands app-scheme links to other apps. PaymentDialogHolder stores the
 * host Activity in a static field and creates the dialog; setPayInfo and setPayMode must come
 * before showDialog because initView reads both. The chain is loadPayList, then loadProductInfo,
 * which fills welfareModel; taps and the voucher button read it, and submitPayment reads the
 * coupon and coin amounts they set.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.callback.VoucherSelectCallback;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.model.PayListResModel;
import com.galdalor.sdk.common.model.PayTypeRespModel;
import com.galdalor.sdk.common.model.WelfareModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.adapter.PaymentListAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MoneyUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.web.view.LoadingDialog;
import com.galdalor.sdk.msdk.PayManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends LGBaseDialog implements View.OnClickListener {

    public ImageView backButton;
    public TextView priceView;
    public TextView productInfoView;
    public Button voucherButton;
    public Button customerPhoneButton;
    public WebView webView;
    /**
     * Coupon value from the last voucher selection, passed to submitPayment; 0 means no coupon.
     */
    public int couponAmount = 0;
    /**
     * Coin amounts for submitPayment, set on each method tap; at most one of the two is nonzero,
     * and both are 0 for non-coin methods.
     */
    public int boxCoinAmount = 0;
    public int gameCoinAmount = 0;
    /**
     * Passed to both server requests; 6 also switches the method grid to four columns.
     */
    public int payMode;
    /**
     * Null until loadProductInfo succeeds, and both the list taps and the voucher button check for
     * null.
     */
    public WelfareModel welfareModel;
    public PayInfo payInfo;
    public int paySwitch;
    public PaymentListAdapter adapter;
    /**
     * Set only by PaymentDialogHolder.getInstance; onCreate dismisses any instance without it,
     * such as one the FragmentManager rebuilds on its own.
     */
    public PaymentDialogHolder builder;
    public FrameLayout webViewContainer;
    /**
     * Static, so it is shared by every instance and replaced by each new PaymentDialogHolder; it
     * supplies the WebView context, the FragmentManager and the orientation check.
     */
    public static Activity activity;

    public static final String TAG = "PayDialog";

    public PaymentDialog setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource name through findView, not by generated ids.
        backButton = findView(view, "iv_left_back");
        backButton.setOnClickListener(this);
        TextView titleView = findView(view, "tv_title");
        titleView.setText(ResourceUtil.getString("pay_center"));
        priceView = findView(view, "tv_pay_price");
        productInfoView = findView(view, "tv_product_info");
        voucherButton = findView(view, "btn_voucher_list");
        voucherButton.setOnClickListener(this);
        customerPhoneButton = findView(view, "btn_customer_phone");
        RecyclerView recyclerView = findView(view, "rv_payment_list");
        webViewContainer = findView(view, "fl_webview");

        // The WebView is built in code with the static activity and attached to the container, so
        // the holder must have set activity before the view is created.
        webView = new WebView(activity);
        // 将WebView添加到布局中
        webViewContainer.addView(webView);
        initWebView(webView);
        RecyclerView.LayoutManager layoutManager;
        if (payMode == 6) {
            layoutManager = new GridLayoutManager(UserSession.getInstance().getActivity(), 4);
        } else {
            layoutManager = new GridLayoutManager(UserSession.getInstance().getActivity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; loadPayList fills it when the method list arrives.
        adapter = new PaymentListAdapter(null);
        adapter.setListener(new OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                // Until the price request (3014) answers there is no amount to pay, so a tap does nothing.
                if (welfareModel == null) {
                    return;
                }
                // Flag and money are written to payInfo before the branch, so they are set even
                // when a balance check later stops the payment.
                PayTypeRespModel item = adapter.getItem(position);
                payInfo.setPayFlag(item.getPayFlag());
                payInfo.setMoney(String.valueOf(welfareModel.getMoney()));
                //判断抵扣余额是否足够
                if (item.getPayFlag().equals("box_coin_pay")) {
                    // Uses ZoGameMoney when ZoGameType is 1 and that money is positive, otherwise
                    // Money; for example type 1, ZoGameMoney 500, Money 600 gives 500, while type
                    // 0 gives 600. A box coin balance of 450 is then below 500, so the tip is
                    // shown and nothing is submitted.
                    boxCoinAmount = welfareModel.getZoGameType() == 1 && welfareModel.getZoGameMoney() > 0 ? welfareModel.getZoGameMoney() : welfareModel.getMoney();
                    gameCoinAmount = 0;
                    if (welfareModel.getBoxCoins() < boxCoinAmount) {
                        DialogManager.getInstance().showSmallTip(UserSession.getInstance().getActivity(), ResourceUtil.getString("insufficient_balance"));
                        return;
                    }

                    // Payment is submitted only on confirm; cancel keeps the amounts just set, and
                    // the next tap overwrites them.
                    DialogManager.getInstance().showSmallConfirm(UserSession.getInstance().getActivity(), String.format(ResourceUtil.getString("confirm_platform_coins_pay"), MoneyUtils.roundAmount(boxCoinAmount)),
                            new SmallConfirmDialog.Listener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    submitPayment();
                                }
                            });
                } else if (item.getPayFlag().equals("box_gcoin_pay")) {
                    boxCoinAmount = 0;
                    // Same rule as the box coin branch, checked against the game coin balance
                    // instead.
                    gameCoinAmount = welfareModel.getZoGameType() == 1 && welfareModel.getZoGameMoney() > 0 ? welfareModel.getZoGameMoney() : welfareModel.getMoney();
                    if (welfareModel.getGameCoins() < gameCoinAmount) {
                        DialogManager.getInstance().showSmallTip(UserSession.getInstance().getActivity(), ResourceUtil.getString("insufficient_game_currency"));
                    } else {
                        DialogManager.getInstance().showSmallConfirm(UserSession.getInstance().getActivity(), String.format(ResourceUtil.getString("confirm_game_coins_pay"), MoneyUtils.roundAmount(gameCoinAmount)),
                                new SmallConfirmDialog.Listener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        submitPayment();
                                    }
                                });
                    }
                } else {
                    // Both coin amounts are cleared so that a coin amount from an earlier tap is
                    // not sent with this method, and there is no confirm step.
                    gameCoinAmount = 0;
                    boxCoinAmount = 0;
                    submitPayment();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached because its success callback adds items to that
        // adapter.
        loadPayList();
    }

    public final void initWebView(final WebView web) {
        web.setHorizontalScrollBarEnabled(false);
        web.setVerticalScrollBarEnabled(false);
        // Software rendering is forced for this view.
        web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSetting = web.getSettings();
        //先加载图片
        webSetting.setLoadsImagesAutomatically(true);
        //页面的文字放大倍数
        webSetting.setTextZoom(100);
        //加载网络图片
        webSetting.setBlockNetworkImage(false);
        //加载各种网页资源
        webSetting.setBlockNetworkLoads(false);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);      //提高渲染的优先级
        webSetting.setAppCacheEnabled(true);  //开启  Application Caches 功能
        webSetting.setAppCachePath("xxx");   //   设置   Application Caches 缓存目录
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDatabasePath("xxx");
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, an HTTPS payment page may not load HTTP resources.
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // The loading spinner from submitPayment is hidden on any failed resource, before
                // the main-frame check.
                LoadingDialog.dismissLoading();
                // Only a failed page closes the dialog; a failed image or script on it does not.
                if (request.isForMainFrame()) {
                    closeDialog();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LoadingDialog.dismissLoading();
                // Cancelling the handler stops the page load, and the dialog then closes.
                handler.cancel();
                closeDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoadingDialog.dismissLoading();
                LogUtils.logDebug("payUrl: " + url);
                if (url.startsWith("alipays") || url.startsWith("alipay")) {
                    try {
                        // startActivity throws when no installed app handles the scheme; the toast
                        // is shown and the dialog stays open.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        closeDialog();
                    } catch (Exception e) {
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("please_install_alipay"));
                    }
                    // Returning true keeps the WebView from trying to load the app scheme itself.
                    return true;
                }
                if (url.startsWith("weixin")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                        // Same effect as closeDialog, which only calls dismiss.
                        dismiss();
                    } catch (Exception e) {
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("please_install_wechat"));
                    }
                    return true;
                } else {
                    // Other URLs, including http and https, are left to the WebView to load.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public final void loadProductInfo(String productName, String productId, int money, int payMode) {
        // Asks the server for the quote on this product and money; the response fills welfareModel
        // and the price, product and voucher texts.
        PayManager.getInstance().createBoxOrder(money, productName, productId, payMode, new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object;
                    welfareModel = new WelfareModel();
                    try {
                        object = new JSONObject(data);
                        welfareModel.createModelFromJsonObject(object);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Shows CalcMoney, rounded by MoneyUtils and printed with two decimals.
                    priceView.setText(String.format("%s%.2f", ResourceUtil.getString("payment"), MoneyUtils.roundAmount(welfareModel.getCalcMoney())));

                    // A DcCount below 10 is treated as a discount and printed with two decimals
                    // next to the price, for example 8.5 prints as 8.50; 10 or more shows the
                    // price alone.
                    if (welfareModel.getDcCount() < 10) {
                        productInfoView.setText(String.format("%s%s(\uffe5%.2f\u5143/%.2f\u6298)", ResourceUtil.getString("product"), productName, MoneyUtils.roundAmount(welfareModel.getMoney()), welfareModel.getDcCount()));
                    } else {
                        productInfoView.setText(String.format("%s%s(\uffe5%.2f\u5143)", ResourceUtil.getString("product"), productName, MoneyUtils.roundAmount(welfareModel.getMoney())));
                    }
                    // Button label is the count of coupons in the quote.
                    voucherButton.setText(String.format("%d%s", welfareModel.getUserCoupons().size(), ResourceUtil.getString("coupon_number_can_use")));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Without a quote nothing can be paid, so a failed request closes the dialog.
                PaymentDialog.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("pay_dialog");
    }


    public final void submitPayment() {
        // Sends the quote together with the selected coupon and coin amounts; the response is
        // either a finished payment or a URL to open.
        PayManager.getInstance().submitWelfarePay(payInfo, welfareModel, couponAmount, boxCoinAmount, gameCoinAmount, new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject payParm = object.optJSONObject("payParm");
                    // Order number, flag and extra info are stored on the session's PayInfo, not
                    // on this.payInfo.
                    UserSession.getInstance().getPayInfo().setUnionOrderNo(object.optString("orderSn"));
                    UserSession.getInstance().getPayInfo().setPayFlag(object.optString("payFlag"));
                    UserSession.getInstance().getPayInfo().setExtraInfo(object.optString("extraInfo"));
                    // A payFinish of 1 means the response already reports payment success, so no
                    // page is loaded; the three fields are passed to the PayManager callback and
                    // the dialog closes.
                    int payFinish = object.optInt("payFinish");
                    if (payFinish == 1) {
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("pay_success"));
                        JSONObject payResult = new JSONObject();
                        try {
                            payResult.put("orderSn", object.optString("orderSn"));
                            payResult.put("payFlag", object.optString("payFlag"));
                            payResult.put("extraInfo", object.optString("extraInfo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PayManager.getInstance().notifyCallback(6, payResult, 0, "");
                        closeDialog();
                    } else {
                        // Otherwise the URL from payParm is loaded in the WebView; when it is
                        // empty nothing happens and the dialog stays open.
                        String payUrl = payParm.optString("payUrl");
                        if (!TextUtils.isEmpty(payUrl)) {
                            // The spinner stays up until a WebViewClient callback hides it.
                            LoadingDialog.showLoadingDefault();
                            UserSession.getInstance().setRealNameRequired(true);
                            webView.loadUrl(payUrl);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Shared close path for the back button and the WebView callbacks.
     */
    public final void closeDialog() {
        dismiss();
    }

    public final void loadPayList() {
        // First request of the chain: gets the methods, store flag and contact text, then starts
        // the quote request.
        PayManager.getInstance().createPayOrder(payInfo, payMode, new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = null;
                    try {
                        PayListResModel resModel = new PayListResModel();
                        object = new JSONObject(data);
                        resModel.createModelFromJsonObject(object);
                        paySwitch = resModel.getPaySwitch();
                        String payFlag = resModel.getStorePay();
                        // The store pay value goes into the session's PayInfo flag, which a later
                        // tap or a submit response overwrites.
                        UserSession.getInstance().getPayInfo().setPayFlag(payFlag);
                        customerPhoneButton.setText(String.format("%s%s", ResourceUtil.getString("contact_qq_customer"), resModel.getQq()));
                        adapter.addDataList(resModel.getSdkPayList());
                        // payInfo money must be an integer string such as "600"; a value such as
                        // "6.00" makes parseInt throw NumberFormatException.
                        loadProductInfo(payInfo.getProductName(), payInfo.getProductId(), Integer.parseInt(payInfo.getMoney()), payMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // With no method list the dialog has nothing to show, so it closes.
                PaymentDialog.this.dismiss();
            }
        });
    }

    public PaymentDialog showDialog() {
        // Uses the static activity's FragmentManager with TAG, so the holder must have been
        // created first.
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    public static class PaymentDialogHolder {
        /**
         * Cached per holder, so repeated getInstance calls on one holder return the same dialog.
         */
        public PaymentDialog instance;

        public PaymentDialogHolder(Activity activity) {
            PaymentDialog.activity = activity;
        }

        public PaymentDialog getInstance() {
            if (instance == null) {
                instance = new PaymentDialog();
                // 90% of the width in portrait and 42% in landscape, decided once when the
                // instance is created.
                float width = AppUtil.isPortrait(getHostActivity()) ? 0.9F : 0.42f;
                instance.setWidthRatio(width);
                // Links the dialog back to its holder so the onCreate check passes.
                instance.builder = this;
            }

            return instance;
        }
    }

    public PaymentDialog setPayMode(int payMode) {
        this.payMode = payMode;
        // Also stored in the session; call before showDialog because initView reads payMode for
        // the grid.
        UserSession.getInstance().setPayMode(payMode);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            closeDialog();
        }
        // The coupons come with the price request (3014), so the button does nothing before it answers.
        if (v.equals(voucherButton) && welfareModel != null) {
            DialogManager.getInstance().showAvailableVoucher(UserSession.getInstance().getActivity(),
                    welfareModel.getUserCoupons(),
                    new VoucherSelectCallback() {
                        @Override
                        public void onSelect(int couponPrice, List<CouponsModel> selectedCouponsList) {
                            couponAmount = couponPrice;
                            // Previous ids are cleared first, and only the first selected coupon's
                            // id is kept, even when several are selected.
                            welfareModel.getCouponIds().clear();
                            if (couponPrice > 0 && !selectedCouponsList.isEmpty()) {
                                welfareModel.getCouponIds().add(String.valueOf(selectedCouponsList.get(0).getId()));
                                // With a coupon the price is Money minus its value, for example
                                // 600 − 100 = 500 passed to roundAmount; otherwise CalcMoney minus
                                // couponPrice, which is usually 0 here.
                                priceView.setText(String.format("%s%.2f", ResourceUtil.getString("payment"), MoneyUtils.roundAmount(welfareModel.getMoney() - couponPrice)));
                            } else {
                                priceView.setText(String.format("%s%.2f", ResourceUtil.getString("payment"), MoneyUtils.roundAmount(welfareModel.getCalcMoney() - couponPrice)));
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismisses any instance created without the holder, such as one rebuilt from saved state,
        // because its static activity and pay data may not be set.
        if (builder == null) {
            dismiss();
        }
    }
}
