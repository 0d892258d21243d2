/*
 * Adds a title bar to BaseWebPage by overriding initTitleBar, the first setup hook, so the bar
 * exists before a subclass's parseArguments and initViews run. The left icon calls
 * WebLauncher.hideDialog. The right icon calls WebLauncher.dismissAll but starts hidden.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.view.View;

import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;
import com.galdalor.sdk.common.web.WebLauncher;

import java.util.HashMap;

/**
 * 带有标题栏的弹框基类
 */
public abstract class TitledWebPage extends BaseWebPage {
	public View contentLayout;
	public MMTitleBarView titleBar;

	public TitledWebPage(Context context, int type, HashMap<String, String> args, int layoutResId) {
		super(context, type, args, layoutResId);
	}

	@Override
	public void initTitleBar() {
		this.titleBar = this.rootView.findViewById(ResourceUtil.getIdResId("tbv_title"));
		ScaleUtils.scaleSize(this.titleBar, false, true);
		this.titleBar.setOnClickRightIconListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebLauncher.dismissAll();
			}
		});
		this.titleBar.setRightIconVisibility(View.GONE);
		this.titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebLauncher.hideDialog();
			}
		});
		// The layout must also contain ll_super, which is scaled as the content area.
		this.contentLayout = this.rootView.findViewById(ResourceUtil.getIdResId("ll_super"));
		ScaleUtils.scaleView(this.contentLayout);
	}

}
