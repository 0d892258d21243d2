package com.galdalor.sdk.common.utils;

import android.app.Activity;

public class ActivityHelper {

    /**
     * An activity can show UI when it is there and neither finishing nor destroyed.
     */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
