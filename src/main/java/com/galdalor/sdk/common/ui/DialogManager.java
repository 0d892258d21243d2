/*
 * Single entry point for opening the SDK's dialogs and closing them by fragment tag. Each show
 * method returns silently on a null activity. Otherwise it builds the dialog through that dialog's
 * own builder, applies any arguments, and calls the dialog's show, showDialog or display method.
 * Nothing is returned, so callers cannot tell whether a dialog opened. dismissDialog finds a
 * dialog in the activity's FragmentManager by tag and dismisses it only when it is one of the
 * dialog types checked there.
 */
package com.galdalor.sdk.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.galdalor.sdk.common.callback.OnCreateSmallAccountCallback;
import com.galdalor.sdk.common.callback.VoucherSelectCallback;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.ui.dialog.AccountRegisterDialog;
import com.galdalor.sdk.common.ui.dialog.AvailableVoucherDialog;
import com.galdalor.sdk.common.ui.dialog.BindPhoneDialog;
import com.galdalor.sdk.common.ui.dialog.ChangePwdDialog;
import com.galdalor.sdk.common.ui.dialog.CommonTipDialog;
import com.galdalor.sdk.common.ui.dialog.CommonWebDialog;
import com.galdalor.sdk.common.ui.dialog.DiscountDialog;
import com.galdalor.sdk.common.ui.dialog.ExitDialog;
import com.galdalor.sdk.common.ui.dialog.FindPwdDialog;
import com.galdalor.sdk.common.ui.dialog.GameCoinsDialog;
import com.galdalor.sdk.common.ui.dialog.GiftPackDialog;
import com.galdalor.sdk.common.ui.dialog.GiftPacksAcquisitionDialog;
import com.galdalor.sdk.common.ui.dialog.LoginDialog;
import com.galdalor.sdk.common.ui.dialog.MyBillDialog;
import com.galdalor.sdk.common.ui.dialog.PaymentDialog;
import com.galdalor.sdk.common.ui.dialog.PhoneLoginDialog;
import com.galdalor.sdk.common.ui.dialog.PlatformCoinRechargeBillDialog;
import com.galdalor.sdk.common.ui.dialog.PlatformCoinRechargeDialog;
import com.galdalor.sdk.common.ui.dialog.PrivacyDialog;
import com.galdalor.sdk.common.ui.dialog.RealNameAuthDialog;
import com.galdalor.sdk.common.ui.dialog.ServiceCenterDialog;
import com.galdalor.sdk.common.ui.dialog.SignInDialog;
import com.galdalor.sdk.common.ui.dialog.SmallAccountDialog;
import com.galdalor.sdk.common.ui.dialog.SmallAccountManagerDialog;
import com.galdalor.sdk.common.ui.dialog.SmallTipDialog;
import com.galdalor.sdk.common.ui.dialog.SmallConfirmDialog;
import com.galdalor.sdk.common.ui.dialog.UserCenterDialog;
import com.galdalor.sdk.common.ui.dialog.VoucherDialog;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.LogHelper;
import com.galdalor.unionsdk.channelmanager.ChannelManager;

import java.util.List;

public class DialogManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built manager
     * to other threads.
     */
    public static volatile DialogManager instance;

    /**
     * The second null check inside the lock stops two racing threads from each creating a manager.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the account registration dialog; it needs nothing beyond the activity.
     */
    public void showAccountRegister(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountRegisterDialog dialog = new AccountRegisterDialog.RegisterDialogBuilder(activity)
                .build();
        dialog.show();
    }

    /**
     * @param activity
     * @param x        弹窗的横向占比
     * @param y        弹窗纵向的占比
     * @param title    weiview上头的标题
     * @param url      weiview的地址
     */
    public void showCommonWeb(Activity activity, float x, float y, String title, String url) {
        // Logs the URL and whether the activity is null before the guard, so a rejected call still
        // leaves a trace.
        LogHelper.getInstance().d("showCommonWebDialog: " + url + " " + (activity == null));
        // Rejects a null activity and also a null or empty URL, since the dialog has nothing to
        // load without one.
        if (activity == null || TextUtils.isEmpty(url)) {
            LogHelper.getInstance().d("showCommonWebDialog: activity is null || url is Empty!!");
            return;
        }
        // x and y pass straight through as the size fractions described above; this method does
        // not check their range.
        CommonWebDialog dialog = new CommonWebDialog.CommonWebBuilder(activity, x, y, title, url)
                .build();
        dialog.showDialog();
    }

    public void showServiceCenter(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        ServiceCenterDialog.Builder builder = new ServiceCenterDialog.Builder(activity);
        // type goes to setAction unchecked; ServiceCenterDialog decides what each value shows.
        builder.create().setAction(type).showDialog();
    }


    public void showPayment(Activity activity, PayInfo payInfo, int payType) {
        if (activity == null) {
            return;
        }
        // payInfo and payType are forwarded as given, with no null or range check here; the dialog
        // comes from PaymentDialogHolder.getInstance rather than a build call.
        new PaymentDialog.PaymentDialogHolder(activity).getInstance().setPayInfo(payInfo).setPayMode(payType).showDialog();
    }

    public void showPrivacy(Activity activity, PrivacyDialog.AgreementListener listener) {
        if (activity == null) {
            return;
        }
        // The listener is set before showing, so the user's answer to the privacy agreement
        // reaches the caller.
        new PrivacyDialog.Builder(activity).build().setListener(listener).showDialog();
    }

    /**
     * tips: 在执行dismiss操作前，一定要进行activity和fragment空判断!!!
     *
     * @param activity activity
     * @param key      key
     */
    public void dismissDialog(Activity activity, String key) {
        if (activity == null) {
            return;
        }
        // If no fragment carries this tag, fragmentByTag is null, every instanceof check below
        // fails, and the method returns without action.
        Fragment fragmentByTag = activity.getFragmentManager().findFragmentByTag(key);
        // Held as the common base type so that one dismiss call serves every matched dialog.
        LGBaseDialog lgBaseDialog;
        if (fragmentByTag instanceof CommonWebDialog) {
            lgBaseDialog = (CommonWebDialog) fragmentByTag;
        } else if (fragmentByTag instanceof LoginDialog) {
            lgBaseDialog = (LoginDialog) fragmentByTag;
        } else if (fragmentByTag instanceof RealNameAuthDialog) {
            lgBaseDialog = (RealNameAuthDialog) fragmentByTag;
        } else if (fragmentByTag instanceof AccountRegisterDialog) {
            lgBaseDialog = (AccountRegisterDialog) fragmentByTag;
        } else if (fragmentByTag instanceof PhoneLoginDialog) {
            lgBaseDialog = (PhoneLoginDialog) fragmentByTag;
        } else if (fragmentByTag instanceof FindPwdDialog) {
            lgBaseDialog = (FindPwdDialog) fragmentByTag;
        } else if (fragmentByTag instanceof UserCenterDialog) {
            lgBaseDialog = (UserCenterDialog) fragmentByTag;
        } else if (fragmentByTag instanceof BindPhoneDialog) {
            lgBaseDialog = (BindPhoneDialog) fragmentByTag;
        } else if (fragmentByTag instanceof ServiceCenterDialog) {
            lgBaseDialog = (ServiceCenterDialog) fragmentByTag;
        } else if (fragmentByTag instanceof ChangePwdDialog) {
            lgBaseDialog = (ChangePwdDialog) fragmentByTag;
        } else if (fragmentByTag instanceof SmallAccountDialog) {
            lgBaseDialog = (SmallAccountDialog) fragmentByTag;
        } else if (fragmentByTag instanceof SmallAccountManagerDialog) {
            lgBaseDialog = (SmallAccountManagerDialog) fragmentByTag;
        } else if (fragmentByTag instanceof SmallTipDialog) {
            lgBaseDialog = (SmallTipDialog) fragmentByTag;
        } else if (fragmentByTag instanceof SignInDialog) {
            lgBaseDialog = (SignInDialog) fragmentByTag;
        } else if (fragmentByTag instanceof GiftPackDialog) {
            lgBaseDialog = (GiftPackDialog) fragmentByTag;
        } else if (fragmentByTag instanceof MyBillDialog) {
            lgBaseDialog = (MyBillDialog) fragmentByTag;
        } else if (fragmentByTag instanceof DiscountDialog) {
            lgBaseDialog = (DiscountDialog) fragmentByTag;
        } else if (fragmentByTag instanceof PaymentDialog) {
            lgBaseDialog = (PaymentDialog) fragmentByTag;
        } else if (fragmentByTag instanceof AvailableVoucherDialog) {
            lgBaseDialog = (AvailableVoucherDialog) fragmentByTag;
        } else if (fragmentByTag instanceof PlatformCoinRechargeDialog) {
            lgBaseDialog = (PlatformCoinRechargeDialog) fragmentByTag;
        } else if (fragmentByTag instanceof VoucherDialog) {
            lgBaseDialog = (VoucherDialog) fragmentByTag;
        } else if (fragmentByTag instanceof PlatformCoinRechargeBillDialog) {
            lgBaseDialog = (PlatformCoinRechargeBillDialog) fragmentByTag;
        } else if (fragmentByTag instanceof GameCoinsDialog) {
            lgBaseDialog = (GameCoinsDialog) fragmentByTag;
        } else if (fragmentByTag instanceof GiftPacksAcquisitionDialog) {
            lgBaseDialog = (GiftPacksAcquisitionDialog) fragmentByTag;
        } else {
            return;
        }
        // Reached only after a branch matched, so lgBaseDialog is never unassigned here.
        lgBaseDialog.dismiss();
    }

    /**
     * username becomes the dialog title, type and userId are forwarded unchecked, and listener is
     * attached as the dialog's callback.
     */
    public void showSmallAccount(Activity activity, String username, int type, String userId, OnCreateSmallAccountCallback listener) {
        if (activity == null) {
            return;
        }
        SmallAccountDialog.Builder mBuilder = new SmallAccountDialog.Builder(activity);
        SmallAccountDialog dialog = mBuilder.create().setTitle(username).setType(type).setUserId(userId).setCallback(listener);
        dialog.show();
    }

    public void showSmallConfirm(Activity activity, String content, SmallConfirmDialog.Listener listener) {
        if (activity == null) {
            return;
        }
        // The message and listener are set on the dialog before it is shown.
        SmallConfirmDialog dialog = new SmallConfirmDialog.Builder(activity).create().setMessage(content).setListener(listener);

        dialog.show();
    }

    public void showCommonTip(Activity activity, String title, String msg, String confirmTitle, String cancelTitle, CommonTipDialog.CommonTipCallback callback) {
        if (activity == null) {
            return;
        }
        // The title, message, button texts and callback are all set before showDialog, so they
        // apply to the first display.
        CommonTipDialog dialog = new CommonTipDialog.CommonTipBuilder(activity)
                .build().setTitle(title).setMessage(msg).setConfirmText(confirmTitle).setCancelText(cancelTitle).setCallback(callback);
        dialog.showDialog();
    }

    /**
     * coupons is passed on as given; a null or empty list reaches the dialog unchanged.
     */
    public void showAvailableVoucher(Activity activity, List<CouponsModel> coupons, VoucherSelectCallback callback) {

        if (activity == null) {
            return;
        }
        AvailableVoucherDialog dialog = new AvailableVoucherDialog.VoucherDialogBuilder(activity)
                .build().setCoupons(coupons).setCallback(callback);

        dialog.show();
    }

    public void showMyBill(Activity activity) {
        if (activity == null) {
            return;
        }
        // This builder exposes its dialog through getDialog rather than build or create.
        new MyBillDialog.Builder(activity).getDialog().showDialog();
    }

    public void showSmallTip(Activity activity, String msg) {
        if (activity == null) {
            return;
        }
        // msg is applied before show; no check for null or empty text is made here.
        SmallTipDialog dialog = new SmallTipDialog.Builder(activity).create().setMessage(msg);
        dialog.show();
    }

    public void showBindPhone(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the phone binding dialog with no further arguments.
        BindPhoneDialog dialog = new BindPhoneDialog.BindPhoneDialogBuilder(activity).build();
        dialog.show();
    }

    public void showChangePwd(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the password change dialog; only the activity is needed.
        new ChangePwdDialog.ChangePwdBuilder(activity).build().showDialog();
    }

    public void showDiscount(Activity activity) {
        if (activity == null) {
            return;
        }
        // This dialog is shown through display rather than show or showDialog.
        new DiscountDialog.DiscountDialogBuilder(activity).build().display();
    }

    public void showExit(Activity activity) {
        if (activity == null) {
            return;
        }
        ExitDialog exitDialog = new ExitDialog.ExitDialogBuilder(activity).build();
        // The exit listener comes from ChannelManager at call time, so a listener registered later
        // applies only to dialogs opened after that.
        exitDialog.setExitListener(ChannelManager.getInstance().getExitListener());
        exitDialog.display();
    }

    public void showFindPwd(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the password recovery dialog through display.
        new FindPwdDialog.FindPwdDialogBuilder(activity).build().display();
    }

    public void showGameCoins(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the game coins dialog; only the activity is needed.
        new GameCoinsDialog.GameCoinsDialogBuilder(activity).build().showDialog();
    }

    public void showGiftPack(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the gift pack dialog; it has no arguments.
        new GiftPackDialog.GiftPackDialogBuilder(activity).build().showDialog();
    }

    public void showGiftPacksAcquisition(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the gift pack acquisition dialog, which is also one of the types dismissDialog can
        // close.
        new GiftPacksAcquisitionDialog.GiftPacksAcquisitionDialogBuilder(activity).build().showDialog();
    }

    public void showLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        // Like showMyBill, this builder hands over its dialog through getDialog.
        new LoginDialog.Builder(activity).getDialog().showDialog();
    }

    public void showPhoneLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the phone login dialog; dismissDialog can also close it by tag.
        new PhoneLoginDialog.Builder(activity).build().showDialog();
    }

    public void showPlatformCoinRechargeBill(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the platform coin recharge history dialog.
        new PlatformCoinRechargeBillDialog.Builder(activity).build().showDialog();
    }

    public void showPlatformCoinRecharge(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the platform coin recharge dialog; only the activity is needed.
        new PlatformCoinRechargeDialog.Builder(activity).build().showDialog();
    }

    public void showRealNameAuth(Activity activity) {
        if (activity == null) {
            return;
        }
        // The builder produces the dialog through create, then showDialog displays it.
        new RealNameAuthDialog.Builder(activity).create().showDialog();
    }

    public void showSignIn(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the sign-in dialog through create and showDialog.
        new SignInDialog.Builder(activity).create().showDialog();
    }

    public void showSmallAccountManager(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the small-account manager dialog; this dialog is shown through show.
        new SmallAccountManagerDialog.Builder(activity).create().show();
    }

    public void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the user center dialog; dismissDialog can close it by tag.
        new UserCenterDialog.Builder(activity).build().show();
    }

    public void showVoucher(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the voucher dialog; this dialog is shown through show.
        new VoucherDialog.Builder(activity).build().show();
    }
}
