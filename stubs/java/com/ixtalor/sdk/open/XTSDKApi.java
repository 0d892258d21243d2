// Stand-in for the channel SDK's entry point (com.ixtalor.sdk.open.XTSDKApi); not the real SDK.
package com.ixtalor.sdk.open;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.sdk.open.api.OnAuthCallbacks;
import com.ixtalor.sdk.open.api.OnInitCallbacks;
import com.ixtalor.sdk.open.api.OnLogoutCallbacks;
import com.ixtalor.sdk.open.api.OnRechargeResultCallbacks;
import com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks;
import com.ixtalor.sdk.open.data.AuthResult;
import com.ixtalor.sdk.open.data.OrderBody;
import com.ixtalor.sdk.open.data.RoleBody;

import java.util.UUID;

/**
 * Keeps the channel's state in memory: registered or not, the device's channel account, the
 * session token, the logout callback, the last role and order it received, the exit dialogs
 * asked for. Recharges answer unpaid (0); only a test's own setNextRechargePaid(true) makes the
 * next one paid (1).
 */
public class XTSDKApi {
    public static final int RECHARGE_PAID = 1;
    public static final int RECHARGE_UNPAID = 0;

    private static final XTSDKApi INSTANCE = new XTSDKApi();
    private static boolean nextLoginFails;
    private static boolean nextRechargePaid;

    private boolean registered;
    private String uid;
    private String token;
    private OnLogoutCallbacks logoutCallbacks;
    private RoleBody lastRole;
    private OrderBody lastOrder;
    private int exitDialogs;

    public static XTSDKApi with() {
        return INSTANCE;
    }

    /** Test-only: makes the next login answer onAuthFailure. */
    public static void setNextLoginFails(boolean fails) {
        nextLoginFails = fails;
    }

    /** Test-only: makes the next recharge answer paid. */
    public static void setNextRechargePaid(boolean paid) {
        nextRechargePaid = paid;
    }

    public void register(Activity activity, String configFile, OnInitCallbacks callbacks) {
        if (activity == null) {
            callbacks.onInitFailure("activity is null");
            return;
        }
        registered = true;
        callbacks.onInitSuccess();
    }

    public void setAfterSwitchAccountAutoLogin(boolean autoLogin) {
    }

    public void setOnLogoutCallbacks(OnLogoutCallbacks callbacks) {
        logoutCallbacks = callbacks;
    }

    public void login(OnAuthCallbacks callbacks) {
        boolean fail = nextLoginFails;
        nextLoginFails = false;
        if (!registered || fail) {
            callbacks.onAuthFailure(registered ? "login failed" : "not registered");
            return;
        }
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        }
        token = UUID.randomUUID().toString().replace("-", "");
        callbacks.onAuthSuccess(new AuthResult(uid, token));
    }

    public void logout() {
        token = null;
        if (logoutCallbacks != null) {
            logoutCallbacks.onCallback(1);
        }
    }

    public void setUserPlayerCharacters(RoleBody roleBody, OnUserPlayerCharactersCallbacks callbacks) {
        lastRole = roleBody;
        callbacks.onSuccess();
    }

    public void recharge(OrderBody orderBody, OnRechargeResultCallbacks callbacks) {
        boolean paid = nextRechargePaid;
        nextRechargePaid = false;
        lastOrder = orderBody;
        callbacks.onResult(paid ? RECHARGE_PAID : RECHARGE_UNPAID);
    }

    public void showExitGameAlertDialog() {
        exitDialogs++;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The token of the current session, null when logged out. */
    public String getToken() {
        return token;
    }

    public RoleBody getLastRole() {
        return lastRole;
    }

    public OrderBody getLastOrder() {
        return lastOrder;
    }

    /** How many times the exit dialog was asked for. */
    public int getExitDialogCount() {
        return exitDialogs;
    }
}
