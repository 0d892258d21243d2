/*
 * Builds the dialog for a page type. WEB_VIEW yields a WebPage and WAIT_PAY a WaitPayPage, and
 * each is wrapped in an OutsideTouchDialog whose content fills the window. The new page is kept in
 * the static currentPage, and whether it should go full screen is kept in fullScreen, so both
 * describe the last page built. DialogManager calls create and then manages the dialogs it
 * returns.
 */
package com.galdalor.sdk.common.web.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.galdalor.sdk.common.utils.DeviceInfo;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.web.view.BaseWebPage;
import com.galdalor.sdk.common.web.view.WaitPayPage;
import com.galdalor.sdk.common.web.view.WebPage;

import java.util.HashMap;

public class DialogFactory {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_18 = 18;
	public static final int WAIT_PAY = 19;
	public static final int TYPE_20 = 20;
	public static final int TYPE_21 = 21;
	public static final int WEB_VIEW = 22;
	public static final int TYPE_23 = 23;
	public static final int TYPE_24 = 24;
	public static final int TYPE_25 = 25;
	public static final int TYPE_26 = 26;
	/**
	 * This is reset by every page-building create call. It is true only for a WEB_VIEW page whose
	 * web area matches the landscape screen size exactly.
	 */
	public static boolean fullScreen;
	public static BaseWebPage currentPage;


	public static OutsideTouchDialog create(Context context, int type, HashMap<String, String> args) {
		View rootView = null;
		OutsideTouchDialog dialog = null;
		// Only WEB_VIEW and WAIT_PAY build a page; any other type leaves rootView null and skips
		// the dialog setup below.
		switch (type) {
			case WEB_VIEW://普通窗口
				currentPage = new WebPage(context, type, args, ResourceUtil.getLayoutResId("web"));
				rootView = currentPage.getRootView();
				fullScreen = false;
				int webHeight = ((WebPage) currentPage).getWebHeight();
				int webWidth = ((WebPage) currentPage).getWebWidth();
				// Full screen needs the web height to equal the screen's short side and the width
				// its long side. For example, a 2340 by 1080 page on a 1080x2340 screen qualifies;
				// anything smaller keeps the style's window size.
				if (webHeight == DeviceInfo.getInstance().getScreenShortSide() && webWidth == DeviceInfo.getInstance().getScreenLongSide()) {
					fullScreen = true;
				}
				break;
			case WAIT_PAY://等待窗口
				currentPage = new WaitPayPage(context, type, args, ResourceUtil.getLayoutResId("wait_pay"));
				rootView = currentPage.getRootView();
				fullScreen = false;
				break;
		}
		if (rootView != null) {
			dialog = new OutsideTouchDialog(context, ResourceUtil.getStyleResId("LGDialogStyle"));
			dialog.addContentView(rootView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT));
			dialog.bindContent(rootView);
			dialog.setPage(currentPage);
			// The content view is already FILL_PARENT, but the window spans the screen only when
			// its own layout is set this way too.
			if (fullScreen) {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT);// 全屏
			}
		}
		// Sets a 0.6 dim behind the dialog by writing into the window's attributes object.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.6F;
		return dialog;
	}
	/**
	 * Casts without checking, so it throws ClassCastException when the last page built was a
	 * WaitPayPage.
	 */
	public static WebPage getCurrentPage() {
		return (WebPage) currentPage;
	}
	
	
}
