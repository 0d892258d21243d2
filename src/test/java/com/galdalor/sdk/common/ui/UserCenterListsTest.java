/*
 * Tests the user centre's list screens by driving their dialogs and checking them against the
 * ApiServer records. Each test logs in, opens a menu entry and waits for RecyclerView rows to be
 * laid out. ApiServer.failNext makes the next call of one action fail, so the failure and retry
 * paths can be seen.
 */
package com.galdalor.sdk.common.ui;

import static com.galdalor.sdk.common.ui.UserCenterTest.USER;
import static com.galdalor.sdk.common.ui.UserCenterTest.closeAll;
import static com.galdalor.sdk.common.ui.UserCenterTest.login;
import static com.galdalor.sdk.common.ui.UserCenterTest.menu;
import static com.galdalor.sdk.common.ui.UserCenterTest.row;
import static com.galdalor.sdk.common.ui.UserCenterTest.shown;
import static com.galdalor.sdk.common.ui.UserCenterTest.smallUid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.DiscountDialog;
import com.galdalor.sdk.common.ui.dialog.GameCoinsDialog;
import com.galdalor.sdk.common.ui.dialog.GiftPackDialog;
import com.galdalor.sdk.common.ui.dialog.GiftPacksAcquisitionDialog;
import com.galdalor.sdk.common.ui.dialog.MyBillDialog;
import com.galdalor.sdk.common.ui.dialog.PlatformCoinRechargeBillDialog;
import com.galdalor.sdk.common.ui.dialog.PlatformCoinRechargeDialog;
import com.galdalor.sdk.common.ui.dialog.SignInDialog;
import com.galdalor.sdk.common.ui.dialog.SmallTipDialog;
import com.galdalor.sdk.common.ui.dialog.VoucherDialog;
import com.galdalor.sdk.common.utils.ExecutorManager;
import com.galdalor.sdk.common.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import example.ExampleGame;
import example.GameActivity;
import standin.ApiServer;
import support.SdkTestBase;

/** Jobs 19-23 (without payment): the user centre's screens against the stand-in's records. */
public class UserCenterListsTest extends SdkTestBase {

    @Test
    public void giftPackIsClaimedThenListedAndItsCodeCopied() throws Exception {
        GameActivity game = login();
        menu(game, 1);
        click(shown(game, GiftPackDialog.class), "tv_right_title");
        GiftPacksAcquisitionDialog claim = shown(game, GiftPacksAcquisitionDialog.class);
        RecyclerView gifts = view(claim, "rv_gift_list");
        waitUntil(() -> row(gifts, 1) != null);
        // The first claim fails with this message: the toast shows it and the button keeps its
        // receive text. The second claim succeeds, and afterwards the record's giftNum reads 49.
        ApiServer.failNext(2210, "礼包活动未开始");
        TextView receive = ExampleGame.view(row(gifts, 0), "btn_receive");
        receive.performClick();
        waitUntil(() -> "礼包活动未开始".equals(lastToast()));
        assertEquals(ResourceUtil.getString("receive"), receive.getText().toString());
        receive.performClick();
        waitUntil(() -> ResourceUtil.getString("has_received").equals(text(gifts, 0, "btn_receive")));
        assertEquals(49, ApiServer.gifts.getJSONObject(0).getInt("giftNum"));

        click(claim, "iv_left_back");
        RecyclerView mine = view(shown(game, GiftPackDialog.class), "rv_gift_list");
        waitUntil(() -> row(mine, 0) != null);
        ExampleGame.view(row(mine, 0), "btn_copy").performClick();
        idle();
        // The claimed list is fetched straight from the records with action 2209 for the same
        // user, so the expected code is the one the copy button should have put on the clipboard.
        JSONObject claimed = ApiServer.handle(2209, new JSONObject().put("uid", ApiServer.user(USER).get("userId")));
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(claimed.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("GiftCode"),
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ResourceUtil.getString("copy_success"), lastToast());
    }

    @Test
    public void failedGiftPackListShowsTheFailView() throws Exception {
        GameActivity game = login();
        ApiServer.failNext(2209, "网络繁忙");
        menu(game, 1);
        RecyclerView mine = view(shown(game, GiftPackDialog.class), "rv_gift_list");
        waitUntil(() -> row(mine, 0) != null);
        // With the first page failed, row 0 is the list's footer, and its failure view is visible
        // alongside the toast.
        assertEquals(View.VISIBLE, ExampleGame.view(row(mine, 0), "ll_load_more_fail").getVisibility());
        assertEquals("网络繁忙", lastToast());
    }

    @Test
    public void signInOncePerDayShowsThePoints() throws Exception {
        GameActivity game = login();
        // Entry 4 signs in as soon as it opens. The first time, it shows a tip with 10 points and
        // adds them to boxPoints.
        menu(game, 4);
        waitUntil(() -> shown(game, SmallTipDialog.class) != null);
        assertEquals(String.format(ResourceUtil.getString("sign_in_success_tip"), 10),
                ExampleGame.<TextView>view(shown(game, SmallTipDialog.class).getView(), "tv_title").getText().toString());
        assertEquals(10, ApiServer.user(USER).getInt("boxPoints"));

        closeAll(game);
        menu(game, 4);
        SignInDialog again = shown(game, SignInDialog.class);
        String tip = String.format(ResourceUtil.getString("continuation_sign_days"), 1, 1);
        waitUntil(() -> tip.equals(again.continuationTipView.getText().toString()));
        // Draining the request pool before the absence checks means a late answer cannot show a
        // tip after the assertions. A second open only shows the continuation text formatted with
        // 1 and 1, and signCount stays at 1.
        answered();
        assertNull(shown(game, SmallTipDialog.class));
        assertNotEquals("今天已签到", lastToast());
        assertEquals(1, ApiServer.user(USER).getInt("signCount"));
    }

    @Test
    public void myBillsShowNoneThenPageToTheEnd() throws Exception {
        GameActivity game = login();
        menu(game, 6);
        answered();
        RecyclerView none = view(shown(game, MyBillDialog.class), "rv_bill_list");
        // With no orders the list holds nothing, not even its footer row.
        assertEquals(0, none.getAdapter().getItemCount());
        closeAll(game);
        order(12, 6);
        menu(game, 6);
        // Twelve game orders (type 6) must page through to a footer at position 12.
        pageToEnd(view(shown(game, MyBillDialog.class), "rv_bill_list"), 12);
    }

    @Test
    public void platformCoinBillsRetryAFailureAndPageToTheEnd() throws Exception {
        GameActivity game = login();
        order(11, 5);
        // The first request for recharge bills fails, so the footer at row 0 shows its failure
        // view. Clicking that view retries, and the list then pages through all 11 platform-coin
        // orders.
        ApiServer.failNext(3018, "网络繁忙");
        menu(game, 2);
        click(shown(game, PlatformCoinRechargeDialog.class), "tv_right_title");
        RecyclerView bills = view(shown(game, PlatformCoinRechargeBillDialog.class), "rv_recharge_bill_list");
        waitUntil(() -> row(bills, 0) != null);
        View fail = ExampleGame.view(row(bills, 0), "ll_load_more_fail");
        assertEquals(View.VISIBLE, fail.getVisibility());
        fail.performClick();
        pageToEnd(bills, 11);
    }

    @Test
    public void gameCoinsAndDiscountsAreListed() throws Exception {
        GameActivity game = login();
        ApiServer.user(USER).put("gameCoins", 250);
        menu(game, 5);
        RecyclerView coins = view(shown(game, GameCoinsDialog.class), "rv_game_coins_list");
        waitUntil(() -> row(coins, 0) != null);
        // A gameCoins value of 250 is shown as 2.5, a hundredth of the stored number.
        assertEquals("2.5", text(coins, 0, "tv_game_coins"));

        // The first discount request fails. Tapping the failure view retries; the first row's
        // first-recharge text is then the label followed by 8.0, and the list pages to a footer
        // after 2 records.
        ApiServer.failNext(2217, "网络繁忙");
        DialogManager.getInstance().showDiscount(game);
        idle();
        RecyclerView discounts = view(shown(game, DiscountDialog.class), "rv_discount_list");
        waitUntil(() -> row(discounts, 0) != null);
        ExampleGame.view(row(discounts, 0), "ll_load_more_fail").performClick();
        String first = ResourceUtil.getString("first_recharge") + "8.0";
        waitUntil(() -> first.equals(text(discounts, 0, "tv_first_recharge_discount")));
        assertEquals(first, text(discounts, 0, "tv_first_recharge_discount"));
        pageToEnd(discounts, 2);
    }

    @Test
    public void scrolledDiscountRowsShowOnlyTheirOwnDiscount() throws Exception {
        GameActivity game = login();
        // Adds six records that alternate dcType 1 and 2 (1 + i % 2 gives 1, 2, 1, ...), each with
        // a dcCount of 9.0.
        for (int i = 0; i < 6; i++) {
            ApiServer.discounts.put(new JSONObject().put("dcType", 1 + i % 2).put("dcCount", 9.0));
        }
        DialogManager.getInstance().showDiscount(game);
        idle();
        RecyclerView discounts = view(shown(game, DiscountDialog.class), "rv_discount_list");
        // Scrolling through positions 0 to 7 makes the list rebind recycled rows. A type-1 row
        // must leave its continuation text empty and a type-2 row its first-recharge text, with
        // each row's type read from the same index of ApiServer.discounts.
        for (int i = 0; i < 8; i++) {
            int position = i;
            discounts.scrollToPosition(position);
            waitUntil(() -> row(discounts, position) != null);
            boolean first = ApiServer.discounts.getJSONObject(position).getInt("dcType") == 1;
            assertEquals("", text(discounts, position, first ? "tv_continuation_recharge_discount" : "tv_first_recharge_discount"));
        }
    }

    @Test
    public void voucherIsReceivedOnce() throws Exception {
        GameActivity game = login();
        menu(game, 3);
        DialogFragment vouchers = shown(game, VoucherDialog.class);
        RecyclerView list = view(vouchers, "rv_voucher_list");
        waitUntil(() -> row(list, 1) != null);
        // Receiving once lowers the shown count to 49 and shows a success toast. A second tap is
        // refused with a toast, and leftNum stays at 49.
        ExampleGame.view(row(list, 0), "tv_voucher_receiver").performClick();
        waitUntil(() -> text(list, 0, "tv_voucher_name").endsWith("(还剩49张)"));
        assertEquals(ResourceUtil.getString("collect_success"), lastToast());
        ExampleGame.view(row(list, 0), "tv_voucher_receiver").performClick();
        waitUntil(() -> "已领取过该代金券".equals(lastToast()));
        assertEquals(49, ApiServer.coupons.getJSONObject(0).getInt("leftNum"));
    }

    @Test
    public void aPersianLocaleStillSendsLatinDigits() throws Exception {
        Locale before = Locale.getDefault();
        // Under a Persian default locale, locale-aware formatting writes non-Latin digits. The
        // test checks that one order still gives two bill rows (record plus footer) and that the
        // gift-list request sends type and pageIndex as Latin 0 and 1. The finally block restores
        // the previous locale.
        Locale.setDefault(new Locale("fa"));
        try {
            GameActivity game = login();
            order(1, 6);
            menu(game, 6);
            answered();
            assertEquals(2, SdkTestBase.<RecyclerView>view(shown(game, MyBillDialog.class), "rv_bill_list").getAdapter().getItemCount());
            closeAll(game);
            menu(game, 1);
            answered();
            assertEquals("0|1", ApiServer.lastRequest.getString("type") + "|" + ApiServer.lastRequest.getString("pageIndex"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Makes n unpaid orders of this boxOrderType (6 game, 5 platform-coin recharge) for the logged-in small account. */
    static void order(int n, int type) throws Exception {
        for (int i = 0; i < n; i++) {
            ApiServer.handle(3002, new JSONObject().put("userId", smallUid()).put("appId", 1001).put("money", 100 + i)
                    .put("boxOrderType", type).put("subject", "order " + i));
        }
    }

    /** Scrolls the paged list down until all n records are in and the footer shows the end view. */
    static void pageToEnd(RecyclerView list, int n) throws Exception {
        // Each poll scrolls to the last item so the list asks for its next page. The list is done
        // when it holds n records plus a footer row at position n showing its end view; for n = 12
        // that means 13 items with the footer at 12.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == n + 1 && row(list, n) != null
                    && ExampleGame.view(row(list, n), "ll_load_more_end").getVisibility() == View.VISIBLE;
        });
        assertEquals(n + 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ExampleGame.view(row(list, n), "ll_load_more_end").getVisibility());
    }

    /** Waits until the SDK's request threads have nothing left to do, then runs what they posted. */
    static void answered() throws Exception {
        // The cast expects the SDK's executor to be a ThreadPoolExecutor. No active task and an
        // empty queue mean every request has returned, and idle then runs the callbacks those
        // requests posted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorManager.getInstance().executor;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    static String text(RecyclerView list, int i, String name) {
        // Returns an empty string while the row is not laid out or lacks the view, so waitUntil
        // conditions can call it before the rows exist.
        TextView text = row(list, i) == null ? null : ExampleGame.view(row(list, i), name);
        return text == null ? "" : text.getText().toString();
    }
}
