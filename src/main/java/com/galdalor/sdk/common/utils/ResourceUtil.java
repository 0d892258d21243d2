/*
 * Maps resource names to ids in the package of the context held by UserSession, using
 * Resources.getIdentifier. Every lookup except getStyleResId first prepends "lg_" through
 * addPrefix, so getLayoutResId("login") searches for the layout "lg_login". getIdentifier returns
 * 0 for an unknown name.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;

import com.galdalor.sdk.common.storage.UserSession;

/**
 * 资源id获取工具类
 */
public class ResourceUtil {

    /**
     * Each lookup calls this twice, so UserSession must already hold a context before any method
     * here runs.
     */
    public static Context getContext() {
        return UserSession.getInstance().getContext();
    }

    /**
     * 通过资源名字获取资源drawable的方法
     */
    public static int getDrawableResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "drawable", getContext().getPackageName());
    }

    /**
     * 通过资源名字获取资源colors的方法
     */
    public static int getColorResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "color", getContext().getPackageName());
    }

    /**
     * 通过资源名字获取资源id的方法
     */
    public static int getIdResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "id", getContext().getPackageName());
    }

    /**
     * 通过资源名字获取资源layout的方法
     */
    public static int getLayoutResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "layout", getContext().getPackageName());
    }

    /**
     * 通过资源名字获取资源string的方法
     */
    public static int getStringResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "string", getContext().getPackageName());
    }

    public static String getString( String variableName) {
        // An unknown name gives id 0, and Resources.getString then throws instead of returning a
        // default.
        return getContext().getResources().getString(getStringResId(variableName));
    }

    /**
     * 通过资源名字获取资源raw的方法
     */
    public static int getRawResId( String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "raw", getContext().getPackageName());
    }

    public static int getStyleResId(String variableName) {
        // Style names are looked up without the "lg_" prefix, so callers must pass the full name.
        return getContext().getResources().getIdentifier(variableName, "style", getContext().getPackageName());
    }

    public static int getAnimResId(String variableName) {
        return getContext().getResources().getIdentifier(addPrefix(variableName), "anim", getContext().getPackageName());
    }

    public static String addPrefix( String string) {
        return "lg_" + string;
    }
}
