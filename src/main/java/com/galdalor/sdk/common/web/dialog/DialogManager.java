/*
 * Keeps the open OutsideTouchDialogs as a stack in one shared instance, with the last list entry
 * as the visible top. show asks DialogFactory for a dialog, hides the current top and pushes the
 * new one. The dismiss methods call each removed page's onDestroy before dismissing its dialog,
 * and dismissAt and dismissCurrent then resume the new top. For WAIT_PAY, a background task may
 * later make the dialog cancellable, and either cancel path closes the whole stack.
 */
package com.galdalor.sdk.common.web.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.dialog.CommonWebDialog;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.web.view.BaseWebPage;
import com.galdalor.sdk.common.web.view.WebPage;
import com.galdalor.sdk.common.web.web_logic.PayHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class DialogManager {
	public static final String TAG = "MMDialogManager";
	/**
	 * Lazily created with double-checked locking; volatile makes the fully built object visible to
	 * other threads.
	 */
	public static volatile DialogManager instance;
	public List<OutsideTouchDialog> dialogs = new ArrayList<>();
	public int dialogType;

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
	 * Drops only the singleton reference; open dialogs and their list stay with the old object.
	 */
	public void releaseInstance() {
		instance = null;
	}

	public void dismissAt(int index) {// 关闭指定dialog，然后瞅一眼是不是要显示之前的dialog
		LogUtils.logError("关闭dialog1 Index");
		// Indexes outside 0..size-1 are ignored. Only closing the top entry resumes another: with
		// three dialogs, dismissAt(2) re-shows index 1, while dismissAt(0) leaves the top
		// untouched.
		if (index <= dialogs.size() - 1 && index >= 0) {
			// 要显示
			boolean show = false;
			if (index == dialogs.size() - 1) {
				show = true;
			}
			OutsideTouchDialog dialog = dialogs.get(index);
			dialogs.remove(dialog);
			// onDestroy and dismiss share one try, so if onDestroy throws, the dialog stays shown
			// although it is already out of the list.
			try {
				dialog.getPage().onDestroy();
				dialog.dismiss();
			} catch (Exception e) {
				LogUtils.logError(e.toString());
			}
			if (show && dialogs.size() > 0) {// 如果是关闭到最上面的一个且等待返回页有多个可以返回
				OutsideTouchDialog resumeDialog = dialogs.get(dialogs.size() - 1);
				resumeDialog.getContentView().setVisibility(View.VISIBLE);
				resumeDialog.getPage().onResume();
				BaseWebPage webPage = resumeDialog.getPage();
				if (webPage instanceof WebPage) {
					((WebPage) webPage).jsBridge.notifyWillShow();
				}
			}
		}
	}

	public void show(int type, HashMap<String, String> args) {
		dialogType = type;
		final OutsideTouchDialog dialog = DialogFactory.create(UserSession.getInstance().getActivity(), type, args);
		final BaseWebPage webPage = dialog.getPage();
		// When webType is present it must be a decimal integer, or Integer.parseInt throws
		// NumberFormatException.
		if (args.get("webType") != null) {
			int webType = Integer.parseInt(args.get("webType"));
			dialog.setWebType(webType);
		}
		// The previous top stays open but invisible after onHide, so closing the new dialog can
		// bring it back.
		if (dialogs.size() > 0) {
			OutsideTouchDialog currentDialog = dialogs.get(dialogs.size() - 1);
			currentDialog.getPage().onHide();
			currentDialog.getContentView().setVisibility(View.INVISIBLE);
		}
		dialogs.add(dialog);
		try {
			webPage.onShow();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after showing, so every dialog starts non-cancellable; only the WAIT_PAY task below
		// can lift this.
		dialog.setCancelable(false);
		// 等待支付窗口：5秒后若支付仍未开始，允许通过返回键或点击外部关闭所有dialog
		if (type == DialogFactory.WAIT_PAY) {
			MainThreadHelper.runAsync(new TimerTask() {
				@Override
				public void run() {
					// Both payment flags are reset before the 5000 ms sleep, so only a payStarted
					// set during that wait keeps the dialog locked.
					PayHandler.paymentSuspended = false;
					PayHandler.payStarted = false;
					SystemClock.sleep(5000);
					// The flag check and the listener setup run while holding the PayHandler class
					// lock.
					synchronized (PayHandler.class) {
						if (PayHandler.payStarted) {
							return;
						}
						dialog.setCancelable(true);
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
								// Key repeats are ignored, so each press counts once; the back key
								// is consumed, and other keys return false for default handling.
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
									// paymentSuspended is set before dismissAll, so it is already
									// true while the pages run onDestroy.
									PayHandler.paymentSuspended = true;
									dismissAll();
									return true;
								}
								return false;
							}
						});
						dialog.setOutsideTouchListener(new OutsideTouchDialog.OnOutsideTouchListener() {
							@Override
							public void onOutsideTouch() {
								PayHandler.paymentSuspended = true;
								dismissAll();
							}
						});
						dialog.setCanceledOnTouchOutside(true);
					}
				}
			});
		}
	}

	public void showCommonWebDialog(Activity activity, float widthRatio, float heightRatio, String title, String url) {
		Log.d(TAG, "showCommonWebDialog: " + url + " " + (activity == null ? "true" : "false"));
		if (activity == null || TextUtils.isEmpty(url)) {
			Log.d(TAG, "showCommonWebDialog: activity is null || url is Empty!!");
			return;
		}
		CommonWebDialog.CommonWebBuilder builder = new CommonWebDialog.CommonWebBuilder(activity, widthRatio,
				heightRatio, title, url);
		CommonWebDialog dialog = builder.build();
		dialog.showDialog();
	}

	public void dismissFragment(Activity activity, String tag) {
		if (activity == null) {
			return;
		}
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
		if (fragment instanceof CommonWebDialog) {
			((CommonWebDialog) fragment).dismiss();
		}
	}

	public void dismissAll() {// 关闭所有dialog
		LogUtils.logError("关闭dialog " + " all");
		// Every dialog is destroyed and dismissed even if an earlier one throws; the list is
		// cleared only after the loop.
		for (OutsideTouchDialog dialog : dialogs) {
			Log.d("MMSdk", "ArrayList:" + dialogs.size());
			try {
				dialog.getPage().onDestroy();
				dialog.dismiss();
			} catch (Exception e) {
				Log.d("MMSdk", "Exception:" + e.toString());
				LogUtils.logError(e.toString());
			}
		}
		dialogs.clear();
	}

	public void dismissOthers() {// 只保留最上层的dialog，关闭其余所有dialog
		LogUtils.logError("关闭dialog1 Before");
		// Needs at least one dialog, since get(-1) on an empty list throws
		// IndexOutOfBoundsException. The top is set aside, the rest are destroyed, and the list is
		// rebuilt holding only it.
		OutsideTouchDialog dialog = dialogs.get(dialogs.size() - 1);
		dialogs.remove(dialog);
		for (OutsideTouchDialog dialog2 : dialogs) {
			try {
				dialog2.getPage().onDestroy();
				dialog2.dismiss();
			} catch (Exception e) {
				LogUtils.logError(e.toString());
			}
		}
		dialogs.clear();
		dialogs.add(dialog);
	}

	public void dismissCurrent() {// 关闭当前页面，载入等待返回的那个页面
		LogUtils.logError("关闭dialog1");
		if (dialogs.size() > 0) {
			OutsideTouchDialog dialog = dialogs.get(dialogs.size() - 1);
			dialogs.remove(dialog);
			try {
				dialog.getPage().onDestroy();
				dialog.dismiss();
			} catch (Exception e) {
				LogUtils.logError(e.toString());
			}
		}
		// Brings back the dialog hidden by show: its content becomes visible, its page gets
		// onResume, and a WebPage's bridge is told it will show.
		if (dialogs.size() > 0) {
			OutsideTouchDialog resumeDialog = dialogs.get(dialogs.size() - 1);
			resumeDialog.getContentView().setVisibility(View.VISIBLE);
			resumeDialog.getPage().onResume();
			BaseWebPage webPage = resumeDialog.getPage();
			if (webPage instanceof WebPage) {
				((WebPage) webPage).jsBridge.notifyWillShow();
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so changes by callers alter the stack.
	 */
	public List<OutsideTouchDialog> getDialogs() {
		return dialogs;
	}

	public int getDialogType() {
		return dialogType;
	}
}
