/*
 * Sends the two voucher requests through GameApi and turns each answer into a call on the caller's
 * IResultCallback. Both requests carry the current user's id from UserSession, so a user must be
 * set before either is called. forward wraps the callback so that success passes the answer's JSON
 * on as text, and failure shows a toast with the message before passing the code on.
 */
package com.galdalor.sdk.msdk;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Vouchers the user can still collect, and collecting one. Requests go the GameApi way; the list
 * arrives as {"data":[CouponsModel...]} text.
 */
public class CouponManager {
    private static final int ACTION_COLLECTABLE_COUPONS = 2119;
    private static final int ACTION_RECEIVE_COUPON = 3003;
    private static final CouponManager instance = new CouponManager();

    public static CouponManager getInstance() {
        return instance;
    }

    public void requestCollectableCoupons(IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        GameApi.getInstance().sendRequest(ACTION_COLLECTABLE_COUPONS, params, "", forward(resultCallback));
    }

    /**
     * Both ids are sent as decimal text next to the user id.
     */
    public void receiveCoupon(long couponId, long userOrderSn, IResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUser().getUserId());
        params.put("couponId", String.valueOf(couponId));
        params.put("userOrderSn", String.valueOf(userOrderSn));
        GameApi.getInstance().sendRequest(ACTION_RECEIVE_COUPON, params, "", forward(resultCallback));
    }

    /**
     * Both outcomes work with a null callback. A null JSON answer reaches onSuccess as an empty
     * string, and the failure toast is shown even when there is no callback to notify.
     */
    private JsonResultCallback forward(final IResultCallback resultCallback) {
        return new JsonResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(data != null ? data.toString() : "");
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), errMsg);
                if (resultCallback != null) {
                    resultCallback.onFail(errCode, errMsg);
                }
            }
        };
    }
}
