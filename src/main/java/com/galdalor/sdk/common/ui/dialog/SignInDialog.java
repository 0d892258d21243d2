/*
 * Shows a daily sign-in dialog with seven day cells in two rows, four on the first and three on
 * the second. initViews starts loadSignInState, which asks GameApi for the user's sign state,
 * stores the days and count, and draws the cells. If the response says today is not signed yet, it
 * calls performSignIn at once. A successful sign-in shows the earned score, raises both counters
 * locally and redraws the cells without a second query. Back closes the dialog and opens the user
 * center.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.spannabletext.SpanClickListener;
import com.galdalor.sdk.common.ui.spannabletext.SpannableTextHelper;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.GameApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "SignInDialog";

    public ImageView backIcon;
    /**
     * Static and shared by every instance; each Builder constructor sets it, and it is used for
     * inflating cells, reading strings and showing the dialog.
     */
    public static Activity activity;
    public LinearLayout firstLineLayout;
    public LinearLayout secondLineLayout;
    public TextView continuationTipView;
    public Builder builder;
    /**
     * Number of signed days in the current run, which decides how many cells are drawn as signed;
     * only values 0 to 7 match a layout case.
     */
    public int signDays = 0;
    /**
     * Passed to the tip as its second number and never used to draw cells.
     */
    public int signCount = 0;

    public SignInDialog() {
        super();

    }

    @Override
    public void initViews(View view) {

        backIcon = findViewByName(view, "iv_left_back");


        backIcon.setOnClickListener(this);

        TextView titleView = findViewByName(view, "tv_title");
        titleView.setText(ResourceUtil.getString("everyday_sign_get_integral"));

        firstLineLayout = findViewByName(view, "ll_first_line");
        secondLineLayout = findViewByName(view, "ll_second_line");
        continuationTipView = findViewByName(view, "tv_continuation_tip");

        loadSignInState();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("sign_in_dialog");
    }

    public final void showContinuationTip(int continuationDays, int signDays){
        // The click listener does nothing, so the spans only carry the highlight style.
        SpannableTextHelper spannableTextHelper = new SpannableTextHelper(activity, new SpanClickListener() {
            @Override
            public void onSpanClick(String url, String spanText) {

            }
        });
        // The resource text is filled with continuationDays and signDays, and the two numbers, as
        // text, are passed as the span texts; for example, 3 and 10 highlight "3" and "10".
        spannableTextHelper.addTwoClickableSpans(String.format(activity.getString(ResourceUtil.getStringResId("continuation_sign_days"), continuationDays, signDays)), String.valueOf(continuationDays),String.valueOf(signDays),"","");


        spannableTextHelper.setStyle(Color.parseColor("#fff1af2f"), false);
        spannableTextHelper.applyToView(continuationTipView);
    }

    public final void addFirstLineView(View childView) {
        // Each cell gets a fixed size of 180 by 250 pixels, with 10 pixels of margin on the left
        // and right; cells are inflated without a parent, so these params decide their size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                180,
                250);
        layoutParams.setMargins(10, 0, 10, 0);
        firstLineLayout.addView(childView, layoutParams);
    }

    public final void addSecondLineView(View childView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                180,
                250);
        layoutParams.setMargins(10, 0, 10, 0);
        secondLineLayout.addView(childView, layoutParams);
    }

    public final void performSignIn(){
        // Called only from loadSignInState, when the queried state reports today as unsigned.
        GameApi.getInstance().signIn(new IResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not valid JSON becomes an unchecked exception thrown from
                        // the callback; an empty body is ignored.
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // A missing score key reads as 0.
                    int score = jsonObject.optInt("score");

                    DialogManager.getInstance().showSmallTip(UserSession.getInstance().getActivity(), String.format(ResourceUtil.getString("sign_in_success_tip"), score));

                    // The counters are raised locally instead of being queried again; for example,
                    // days 3 and count 10 become 4 and 11, and cells 1 to 4 are redrawn as signed.
                    signDays++;
                    signCount++;
                    showContinuationTip(signDays, signCount);

                    refreshViews(signDays);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    public final void loadSignInState() {
        GameApi.getInstance().queryUserInfo(new IResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    // Missing keys read as 0, and a missing bTodaySign reads as false, which
                    // triggers a sign-in.
                    signDays = jsonObject.optInt("days");
                    signCount = jsonObject.optInt("count");
                    showContinuationTip(signDays, signCount);

                    boolean todaySign = jsonObject.optBoolean("bTodaySign");
                    // Cells are drawn from the queried days before any sign-in, then redrawn if
                    // performSignIn succeeds.
                    refreshViews(signDays);

                    if (!todaySign){
                        performSignIn();
                    }
                } else {
                    // An empty body or a failed query draws all seven cells as unsigned, and no
                    // sign-in is attempted.
                    refreshViews(0);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                refreshViews(0);
            }
        });
    }

    public SignInDialog showDialog() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    public final void refreshViews(int signDays) {
        // Both rows are cleared first, because this runs twice when a sign-in follows the query
        // and the cells would otherwise be added twice.
        firstLineLayout.removeAllViews();
        secondLineLayout.removeAllViews();
        populateFirstLine(signDays);
        populateSecondLine(signDays);
    }

    /**
     * Days 1 to signDays are drawn as signed and the rest of days 1 to 4 as unsigned; for example,
     * 2 gives days 1 and 2 signed and days 3 and 4 unsigned. Any value from 4 to 7 fills the row,
     * and a value outside 0 to 7 matches no case and leaves the row empty.
     */
    public final void populateFirstLine(int signDays){
        switch (signDays){
            case 0:
                for (int i = 0; i < 4; i++) {
                    addFirstLineView(createNotSignView(i + 1));
                }
                break;
            case 1:
                View firstDayView = createSignView(1);
                addFirstLineView(firstDayView);
                for (int i = 0; i < 3; i++) {
                    addFirstLineView(createNotSignView(i + 2));
                }
                break;
            case 2:
                for (int i = 0; i < 2; i++) {
                    addFirstLineView(createSignView(i + 1));
                }
                for (int i = 0; i < 2; i++) {
                    addFirstLineView(createNotSignView(i + 3));
                }
                break;
            case 3:
                for (int i = 0; i < 3; i++) {
                    addFirstLineView(createSignView(i + 1));
                }
                addFirstLineView(createNotSignView(4));
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                for (int i = 0; i < 4; i++) {
                    addFirstLineView(createSignView(i + 1));
                }
                break;
        }
    }

    /**
     * Covers days 5 to 7, numbered as i + 4 + 1. Up to 4 signed days leaves all three unsigned;
     * for example, 6 gives days 5 and 6 signed and day 7 unsigned. Values outside 0 to 7 leave the
     * row empty.
     */
    public final void populateSecondLine(int signDays){
        switch (signDays){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                for (int i = 0; i < 3; i++) {
                    addSecondLineView(createNotSignView(i + 4 + 1));
                }
                break;
            case 5:
                addSecondLineView(createSignView(5));
                for (int i = 0; i < 2; i++) {
                    addSecondLineView(createNotSignView(i + 5 + 1));
                }
                break;
            case 6:
                for (int i = 0; i < 2; i++) {
                    addSecondLineView(createSignView(i + 4 + 1));
                }
                addSecondLineView(createNotSignView(7));
                break;
            case 7:
                for (int i = 0; i < 3; i++) {
                    addSecondLineView(createSignView(i + 4 + 1));
                }
                break;
        }
    }

    public final View createNotSignView(int day) {
        // Inflated with a null parent so that the row's layout params apply; the day number fills
        // the which_day format.
        View notSignView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutResId("not_sign_layout"), null);
        ((TextView)notSignView.findViewById(ResourceUtil.getIdResId("tv_sign_day"))).setText(String.format(ResourceUtil.getString("which_day"), day));
        return notSignView;
    }

    public final View createSignView(int day) {
        // Works like createNotSignView but uses the signed-cell layout.
        View signView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutResId("sign_layout"), null);
        ((TextView)signView.findViewById(ResourceUtil.getIdResId("tv_sign_day"))).setText(String.format(ResourceUtil.getString("which_day"), day));
        return signView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backIcon)) {
            // Back always returns to the user center after closing.
            dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instances without a builder, such as ones rebuilt by the fragment manager, are dismissed
        // at once.
        if (this.builder == null) {
            dismiss();
        }
    }

    public static class Builder {
        public SignInDialog dialog;

        public Builder(Activity activity) {
            SignInDialog.activity = activity;
        }

        /**
         * The same dialog is returned on repeat calls. It is 0.9 wide and 0.4 high in portrait,
         * or 0.42 wide and 0.9 high otherwise.
         */
        public SignInDialog create() {
            if (dialog == null) {
                dialog = new SignInDialog();

                float width = AppUtil.isPortrait(activity) ? 0.9f : 0.42f;
                float height = AppUtil.isPortrait(activity) ? 0.4f : 0.9f;
                dialog.setWidthRatio(width);
                dialog.setHeightRatio(height);
                dialog.builder = this;
            }
            return dialog;
        }

    }
}
