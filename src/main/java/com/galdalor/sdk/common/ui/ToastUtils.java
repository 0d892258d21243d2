/*
 * Shows toasts from any thread by posting the work to the main thread through MainThreadHelper;
 * the two shortcuts fix the duration to Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.galdalor.sdk.common.ui;

import android.app.Activity;
import android.widget.Toast;

import com.galdalor.sdk.common.utils.MainThreadHelper;

public class ToastUtils {

    public static void showShortToast(final Activity cxt, final CharSequence text) {
        showToast(cxt, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Activity cxt, final CharSequence text) {
        showToast(cxt, text, Toast.LENGTH_LONG);
    }

    public static void showToast(final Activity activity, final CharSequence text, final int duration) {
        // Toast.makeText needs a Looper thread, hence the post; the activity and text stay
        // referenced until the runnable runs.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }
}
