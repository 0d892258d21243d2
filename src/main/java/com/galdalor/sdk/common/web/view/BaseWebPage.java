/*
 * Base for the pages DialogFactory wraps in dialogs. The constructor stores type and args,
 * inflates the layout and runs the setup hooks in a fixed order. DialogManager drives onShow,
 * onHide, onResume and onDestroy, which do nothing here.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * 弹框页面基类
 */
public abstract class BaseWebPage {
	public View rootView;
	public int type;
	public HashMap<String, String> args;
	public boolean gameMode = true;

	public BaseWebPage(Context context, int type, HashMap<String, String> args, int layoutResId) {
		this.type = type;
		this.args = args;
		// Inflated from the application context with no parent, so the view stays detached until a
		// dialog adds it.
		rootView = View.inflate(context.getApplicationContext(), layoutResId, null);
		if (args != null && "1".equals(args.get("isGameIn"))) {
			this.gameMode = true;
		}

		// These hooks run inside this constructor, before any subclass field initializers or
		// constructor body. Overrides therefore see only the fields that the hooks themselves set.
		this.initTitleBar();
		this.parseArguments();
		this.initViews();
		this.bindListeners();
		this.afterViewsReady();
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * 对于带有标题栏的界面进行一些操作
	 */
	public void initTitleBar() {
		
	}

	/**
	 * 解析传递的参数
	 */
	public void parseArguments() {

	}

	/**
	 * 初始化界面，主要来展示内容
	 */
	public abstract void initViews();

	/**
	 * 为控件设置事件监听，用户操作
	 */
	public abstract void bindListeners();

	/**
	 * 所有准备工作已经完成
	 */
	public abstract void afterViewsReady();

	/**
	 * 界面被隐藏时调用
	 */
	public void onHide() {

	}

	public void setGameMode(boolean isGameMode) {
	}

	/**
	 * 界面对话框打开时调用
	 */
	public void onShow() {

	}

	/**
	 * 界面关闭时调用
	 */
	public void onDestroy() {

	}

	public void onResume() {
	}


}
