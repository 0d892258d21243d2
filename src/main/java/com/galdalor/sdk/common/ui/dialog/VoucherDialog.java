/*
 * Shows the coupons the user can collect: when its views are set up it requests them from
 * CouponManager, parses the response's "data" array into CouponsModel objects and replaces the
 * adapter's contents with them. Tapping a row claims that coupon and, on success, shows a toast
 * and reloads the whole list. As in the user center, a Builder stores the host Activity
 * statically, sizes the dialog by orientation and links itself so that onCreate does not dismiss
 * it, and show attaches the dialog through that Activity's fragment manager. Closing it reopens
 * the user center.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnRecyclerViewClickListener;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.adapter.ReceiverVoucherAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.msdk.CouponManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "VoucherDialog";
    /**
     * Static, so the most recently constructed Builder decides the orientation check in build and
     * the fragment manager used by show.
     */
    public static Activity hostActivity;
    public ImageView closeButton;
    public Builder builder;
    public ReceiverVoucherAdapter voucherAdapter;

    public static class Builder {
        public VoucherDialog dialog;

        public Builder(Activity context) {
            setHostActivity(context);
        }

        public VoucherDialog build() {
            if (dialog == null) {
                dialog = new VoucherDialog();
                // Landscape keeps 42% width and 85% height; portrait switches to 90% width and
                // only 40% height.
                float widthRatio = 0.42f;
                float heightRatio = 0.85f;
                if (AppUtil.isPortrait(getHostActivity())) {
                    widthRatio = 0.9f;
                    heightRatio = 0.4f;
                }
                dialog.setWidthRatio(widthRatio);
                dialog.setHeightRatio(heightRatio);
                setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    public static Builder setBuilder(VoucherDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity setHostActivity(Activity activity) {
        hostActivity = activity;
        return hostActivity;
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * Lets code that holds a dialog reload its list; the adapter must already exist, because the
     * success path of loadVouchers writes to it.
     */
    public static void refreshVouchers(VoucherDialog dialog) {
        dialog.loadVouchers();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("available_voucher_dialog");
    }

    @Override
    public void initViews(View view) {
        closeButton = findView(view, "iv_left_back");
        closeButton.setOnClickListener(this);

        TextView titleText = findView(view, "tv_title");
        titleText.setText(ResourceUtil.getString("collect_voucher"));

        RecyclerView voucherListView = findView(view, "rv_voucher_list");
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserSession.getInstance().getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voucherListView.setLayoutManager(layoutManager);

        // Load-more paging is turned off, so each load replaces the entire list rather than adding
        // a page.
        voucherAdapter = new ReceiverVoucherAdapter(null);
        voucherAdapter.setLoadMoreEnable(false);
        voucherListView.setAdapter(voucherAdapter);

        voucherAdapter.setListener(new OnRecyclerViewClickListener() {
            @Override
            public void onRecyclerViewClick(int position) {
                // The coupon id and the user order number of the tapped row are sent to claim it.
                CouponsModel item = voucherAdapter.getItem(position);
                CouponManager.getInstance().receiveCoupon(item.getCouponId(), item.getUserOrderSn(), new IResultCallback() {
                    @Override
                    public void onSuccess(String content) {
                        ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("collect_success"));
                        // 领取成功后加载列表
                        loadVouchers();
                    }

                    @Override
                    public void onFail(int code, String content) {

                    }
                });
            }
        });

        loadVouchers();
    }

    public final void loadVouchers() {
        CouponManager.getInstance().requestCollectableCoupons(new IResultCallback() {
            @Override
            public void onSuccess(String content) {
                // A null or empty response leaves the current list unchanged.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    // 解析响应的json串
                    JSONObject rootJson = new JSONObject(content);
                    // 根据key: data获取代金券列表
                    JSONArray voucherListJsonArray = rootJson.getJSONArray("data");
                    List<CouponsModel> coupons = new ArrayList<>();
                    // An empty array leaves coupons empty, and the adapter is still cleared below,
                    // so an empty response empties the shown list.
                    if (voucherListJsonArray.length() > 0) {
                        // 遍历json数组转换为model
                        for (int i = 0; i < voucherListJsonArray.length(); i++) {
                            JSONObject jsonObject = voucherListJsonArray.getJSONObject(i);
                            CouponsModel coupon = new CouponsModel();
                            coupon.createModelFromJsonObject(jsonObject);
                            coupons.add(coupon);
                        }
                    }
                    // The adapter is cleared before the new items are added so the list is
                    // replaced rather than appended to, and it is notified only after both steps.
                    getVoucherAdapter(VoucherDialog.this).getDataList().clear();
                    getVoucherAdapter(VoucherDialog.this).addDataList(coupons);
                    getVoucherAdapter(VoucherDialog.this).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String content) {

            }
        });
    }

    public VoucherDialog show() {
        super.show(getHostActivity().getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)) {
            // Closing returns to the user centre instead of just closing.
            dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance not made by Builder.build, such as one the framework recreates from saved
        // state, has no builder and is dismissed at once.
        if (builder == null) {
            dismiss();
        }
    }

    /**
     * Used by the load callback to reach the adapter through the enclosing dialog.
     */
    public static ReceiverVoucherAdapter getVoucherAdapter(VoucherDialog dialog) {
        return dialog.voucherAdapter;
    }
}
