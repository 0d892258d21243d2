/*
 * Reads the app's manifest meta-data through the PackageManager. getMetaData hands back the whole
 * Bundle, and the typed getters look up one key each, turning every failure into a default value
 * instead of an exception.
 */
package com.galdalor.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {

    public static Bundle getMetaData(Context context) {
        Bundle bundle;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Never returns null: a missing package or a missing meta-data block yields an empty
            // Bundle.
            if (appInfo == null || appInfo.metaData == null) {
                bundle = new Bundle();
            } else {
                bundle = appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public static String getMetaString(Activity activity, String key) {
        String value = "";
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // If the app has no meta-data block, the null Bundle throws inside the try and "" is
            // kept. A key that is absent from a present block gives Bundle.getString's null.
            value = info.metaData.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static int getMetaInt(Activity activity, String key) {
        int value = 0;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a key that is absent or not stored as an int.
            value = info.metaData.getInt(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean getMetaBoolean(Activity activity, String key) {
        boolean value = false;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getBoolean(key);
        } catch (Exception e) {
        }
        return value;
    }
}
