/*
 * Makes an activity's window full screen by setting the full-screen window flag, passing the same
 * value as the mask.
 */
package com.galdalor.sdk.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers.
 */
public class WindowUtils {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
