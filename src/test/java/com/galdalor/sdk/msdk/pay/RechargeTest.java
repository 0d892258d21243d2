/*
 * Starts a platform-coin recharge from the user centre and checks it against the normal pay flow.
 * Menu row 2 opens the recharge dialog, where the amount is checked before PaymentDialog opens. A
 * valid amount opens PaymentDialog with a recharge product and two pay methods, and the web pay
 * creates a recharge order that is read back from the bill list (3018). The logged-in game and the
 * helpers come from PaymentTest.
 */
package com.galdalor.sdk.msdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.EditText;

import com.galdalor.sdk.common.ui.dialog.PaymentDialog;
import com.galdalor.unionsdk.app.api.LGSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import example.GameActivity;
import standin.ApiServer;
import support.SdkTestBase;

/** Job 21: user centre → platform-coin recharge → amount → PaymentDialog type 5 → recharge order. */
public class RechargeTest extends SdkTestBase {

    /** Frames only as the clock is idled forward: the pay spinner's endless animation would otherwise never let idling end. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void amountOpensPaymentDialogForAPlatformCoinRecharge() throws Exception {
        GameActivity game = PaymentTest.loggedIn();
        LGSDK.getInstance().showUserCenter(game);
        waitUntil(() -> dialog(game, "UserCenterDialog") != null);
        PaymentTest.tapRow(dialog(game, "UserCenterDialog"), "rv_menu", 2);
        DialogFragment recharge = dialog(game, "PlatformRechargeDialog");

        EditText amount = view(recharge, "et_money");
        // "0" is refused with a toast and no PaymentDialog.
        amount.setText("0");
        click(recharge, "btn_to_pay");
        PaymentTest.assertToast("请输入充值金额");
        assertNull(dialog(game, PaymentDialog.TAG));

        // "." gives the same toast text that is already showing, so the test waits for the toast
        // count to rise instead of comparing text.
        amount.setText(".");
        int toasts = ShadowToast.shownToastCount();
        click(recharge, "btn_to_pay");
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请输入充值金额", lastToast());
        assertNull(dialog(game, PaymentDialog.TAG));

        // The tip updates as the amount is typed: 12.5 shows as 12.50 coins.
        amount.setText("12.5");
        assertEquals("预计获得12.50平台币", PaymentTest.text(recharge, "tv_recharge_tip"));
        click(recharge, "btn_to_pay");
        waitUntil(() -> dialog(game, PaymentDialog.TAG) != null && ((PaymentDialog) dialog(game, PaymentDialog.TAG)).welfareModel != null);
        PaymentDialog pay = (PaymentDialog) dialog(game, PaymentDialog.TAG);
        // A recharge has no discount: 12.50 to pay, and only two pay methods.
        assertEquals("应付：￥12.50", PaymentTest.text(pay, "tv_pay_price"));
        assertEquals("商品：12.5平台币(￥12.50元)", PaymentTest.text(pay, "tv_product_info"));
        assertEquals(2, pay.adapter.getDataList().size());

        PaymentTest.tapRow(pay, "rv_payment_list", 0);
        waitUntil(() -> shadowOf(pay.webView).getLastLoadedUrl() != null);
        // The newest entry in the bill list is the order just made: 12.5 × 100 gives 1250 cents,
        // and its orderSn ends the loaded URL.
        JSONObject bills = ApiServer.handle(3018, new JSONObject().put("boxUserId", ApiServer.user(PaymentTest.USER).get("userId")));
        JSONObject order = bills.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(1250, order.getInt("originalPayMoney"));
        assertTrue(shadowOf(pay.webView).getLastLoadedUrl().endsWith("/pay?orderSn=" + order.get("orderSn")));
    }
}
