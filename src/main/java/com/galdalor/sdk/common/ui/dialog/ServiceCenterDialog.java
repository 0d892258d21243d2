/*
 * Shows a service center dialog with a title and the contact text from the session's init model.
 * On back it closes itself and, depending on action, may open another screen. The Builder stores
 * the static activity that showDialog uses and marks the instance so that onCreate keeps it open.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class ServiceCenterDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "ServiceCenterDialog";

    public ImageView backIcon;
    /**
     * Static and shared by every instance; the latest Builder constructor sets it.
     */
    public static Activity activity;
    public int action = 0; //返回时：2 打开用户中心界面   3 打开找回密码界面
    public Builder builder;

    public ServiceCenterDialog() {
        super();

    }

    @Override
    public void initViews(View view) {

        backIcon = findViewByName(view, "iv_left_back");


        backIcon.setOnClickListener(this);

        TextView titleView = findViewByName(view, "tv_title");
        titleView.setText(ResourceUtil.getString("service_center"));

        TextView qqTextView = findViewByName(view, "tv_qq");
        // getKfQQ is read from the init model each time the views are built.
        qqTextView.setText(UserSession.getInstance().getInitModel().getKfQQ());
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("service_center_dialog");
    }

    public ServiceCenterDialog showDialog() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    /**
     * Returns this so it can be chained between Builder.create() and showDialog().
     */
    public ServiceCenterDialog setAction(int action) {
        this.action = action;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the next screen opens; any action other than 2 or 3,
        // including the default 0, only closes it.
        if (v.equals(backIcon)) {
            dismiss();
            if (action == 2) {
                DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
            } else if (action == 3) {
                DialogManager.getInstance().showFindPwd(UserSession.getInstance().getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instances not made by Builder.create have no builder and are dismissed at once.
        if (this.builder == null) {
            dismiss();
        }
    }

    public static class Builder {
        public ServiceCenterDialog dialog;

        public Builder(Activity activity) {
            ServiceCenterDialog.activity = activity;
        }

        /**
         * Repeated calls return the same dialog; its width ratio is 0.9 in portrait and 0.42
         * otherwise.
         */
        public ServiceCenterDialog create() {
            if (dialog == null) {
                dialog = new ServiceCenterDialog();

                float widthRatio = AppUtil.isPortrait(activity) ? 0.9f : 0.42f;
                dialog.setWidthRatio(widthRatio);
                dialog.builder = this;
            }
            return dialog;
        }

    }
}
