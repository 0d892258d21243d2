/*
 * A title bar that inflates the title_bar layout into itself. On construction it scales its title
 * text, left and right icons and divider line through ScaleUtils. Its setters only forward
 * visibility, click listeners and the title text to those child views.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;

public class MMTitleBarView extends LinearLayout {
	public ImageView leftIcon;
	public ImageView rightIcon;
	public TextView titleText;

	public MMTitleBarView(Context context) {
		// Forwards to the two-argument constructor with no attributes.
		this(context, null);
	}

	public MMTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the layout's views to this LinearLayout, so the
		// returned view is the bar itself.
		View rootView = inflater.inflate(ResourceUtil.getLayoutResId("title_bar"), this);
		// Each child is looked up by resource name through ResourceUtil, so the layout must
		// contain tv_title, im_left, im_right and tv_line.
		this.titleText = rootView.findViewById(ResourceUtil.getIdResId("tv_title"));
		ScaleUtils.scaleTextSize(this.titleText);
		ScaleUtils.scaleSize(this.titleText, true, false);
		this.leftIcon = rootView.findViewById(ResourceUtil.getIdResId("im_left"));
		ScaleUtils.scaleView(this.leftIcon);
		ScaleUtils.scaleAllMargins(this.leftIcon);
		ScaleUtils.scaleAllPadding(this.leftIcon);
		this.rightIcon = rootView.findViewById(ResourceUtil.getIdResId("im_right"));
		ScaleUtils.scaleView(this.rightIcon);
		ScaleUtils.scaleAllMargins(this.rightIcon);
		ScaleUtils.scaleAllPadding(this.rightIcon);
		TextView line = rootView.findViewById(ResourceUtil.getIdResId("tv_line"));
		ScaleUtils.scaleSize(line, false, true);
		ScaleUtils.scaleAllMargins(line);
	}

	/**
	 * Accepts View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setLeftIconVisibility(int visibility) {
		this.leftIcon.setVisibility(visibility);
	}

	public void setOnClickLeftIconListener(OnClickListener l) {
		this.leftIcon.setOnClickListener(l);
	}

	public void setOnClickRightIconListener(OnClickListener l) {
		this.rightIcon.setOnClickListener(l);
	}

	public void setRightIconVisibility(int visibility) {
		this.rightIcon.setVisibility(visibility);
	}

	public void setTitle(String title) {
		this.titleText.setText(title);
	}
}
