/*
 * Message box with a title, a hint text and up to three buttons, built on BaseDialog from the
 * common_dialog layout. bindView finds and scales the views, and configBuilder makes the dialog
 * ignore outside taps and intercept back. The fluent setters fill in text and buttons after
 * construction. Each button dismisses the dialog before calling its listener.
 */
package com.galdalor.sdk.common.web.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends BaseDialog {

    public TextView hintView;
    public TextView titleView;
    /**
     * Counts the buttons added so far and is used as the index into buttons; it stays at 3 once
     * all are used.
     */
    public int buttonCount = 0;
    /**
     * Created inside bindView during the super constructor. It has no initializer, so the list is
     * not replaced afterwards.
     */
    public List<TextView> buttons;

    public MessageDialog(Context context) {
        super(context);
    }

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }

    public MessageDialog setHint(String str) {
        titleView.setVisibility(View.GONE);
        hintView.setText(str);
        return this;
    }

    /**
     * With both title and msg, the title is shown at text size 15 with the given gravity and msg
     * goes in the hint. With only a title, its text moves into the hint and the title view is
     * hidden. With neither, nothing changes.
     */
    public MessageDialog setTitleWithGravity(String title, int gravity, String msg) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
            titleView.setText(title);
            titleView.setTextSize(15.0F);
            titleView.setGravity(gravity);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                hintView.setText(title);
                return this;
            }
            if (TextUtils.isEmpty(msg)) {
                return this;
            }
            titleView.setVisibility(View.GONE);
        }

        hintView.setText(msg);
        return this;
    }

    /**
     * buttonCount values 0, 1 and 2 fill bt_3, bt_2 and bt_1 in that order, and a fourth call is
     * ignored. listener must be non-null, since the click handler calls it after dismissing.
     */
    public MessageDialog addButton(final String text, final OnButtonClickListener listener) {
        if (buttonCount > 2) {
            return this;
        }
        TextView bt = buttons.get(buttonCount);
        bt.setText(text);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(MessageDialog.this, v);
            }
        });
        bt.setVisibility(View.VISIBLE);
        buttonCount++;
        return this;
    }

    /**
     * Same cases as setTitleWithGravity, without changing the title's size or gravity. A title
     * view hidden by an earlier call stays hidden.
     */
    public MessageDialog setTitleAndHint(String title, String msg) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
            titleView.setText(title);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                hintView.setText(title);
                return this;
            }
            if (TextUtils.isEmpty(msg)) {
                return this;
            }
            titleView.setVisibility(View.GONE);
        }

        hintView.setText(msg);
        return this;
    }

    public MessageDialog addColoredButton(final String btTxt, String color, final OnButtonClickListener listener) {
        if (buttonCount > 2) {
            return this;
        }
        TextView bt = buttons.get(buttonCount);
        bt.setText(btTxt);
        // An empty color falls back to the fixed default hex color. A non-empty string must be one
        // that Color.parseColor accepts, or it throws IllegalArgumentException.
        bt.setTextColor(TextUtils.isEmpty(color) ? Color.parseColor("#f27341") : Color.parseColor(color));
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(MessageDialog.this, v);
            }
        });
        bt.setVisibility(View.VISIBLE);
        buttonCount++;
        return this;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("common_dialog");
    }

    @Override
    public void bindView(View view, Context context) {
        // The null check matters because this runs from the BaseDialog constructor, before this
        // class's fields are initialized.
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        ScaleUtils.scaleAllPadding(findView(ResourceUtil.getIdResId("ll_super")));
        hintView = findView(ResourceUtil.getIdResId("tv_hint"));
        titleView = findView(ResourceUtil.getIdResId("tv_title"));
        ScaleUtils.scaleSize(hintView, true, false);
        ScaleUtils.scaleAllMargins(hintView);
        ScaleUtils.scaleTextSize(hintView);

        ScaleUtils.scaleSize(titleView, true, false);
        ScaleUtils.scaleAllMargins(titleView);
        ScaleUtils.scaleTextSize(titleView);

        // The buttons are added in reverse id order, so index 0 is bt_3 and the first button added
        // uses it.
        buttons.add(findView(ResourceUtil.getIdResId("bt_3")));
        buttons.add(findView(ResourceUtil.getIdResId("bt_2")));
        buttons.add(findView(ResourceUtil.getIdResId("bt_1")));

        ScaleUtils.scaleSize(buttons.get(0), false, true);
        ScaleUtils.scaleAllMargins(buttons.get(0));
        ScaleUtils.scaleAllPadding(buttons.get(0));
        ScaleUtils.scaleTextSize(buttons.get(0));

        ScaleUtils.scaleSize(buttons.get(1), false, true);
        ScaleUtils.scaleAllMargins(buttons.get(1));
        ScaleUtils.scaleAllPadding(buttons.get(1));
        ScaleUtils.scaleTextSize(buttons.get(1));

        ScaleUtils.scaleSize(buttons.get(2), false, true);
        ScaleUtils.scaleAllMargins(buttons.get(2));
        ScaleUtils.scaleAllPadding(buttons.get(2));
        ScaleUtils.scaleTextSize(buttons.get(2));

    }

    @Override
    public void configBuilder(CustomDialog.Builder builder, Context context) {
        // With outside taps off and back intercepted without a listener, the dialog closes only
        // through its buttons or a dismiss call.
        builder.setCancelableOnTouchOutside(false);
        builder.setBackIntercept();
    }

    public interface OnButtonClickListener {
        void onClick(MessageDialog dialog, View view);
    }
}
