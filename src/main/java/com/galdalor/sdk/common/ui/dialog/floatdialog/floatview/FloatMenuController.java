/*
 * Owns at most one FloatMenu, built on first use with the float_icon drawable. showAtPercent and
 * showAtPosition build with locationType 18 or 17, but when a menu already exists they only show
 * it where it is. show() leaves locationType 0, which is the left-edge fallback. release() hides
 * and destroys the menu and clears the reference, so the next show call builds a new window.
 */
package com.galdalor.sdk.common.ui.dialog.floatdialog.floatview;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.ResourceUtil;

/**
 * des  浮点球控制类
 */

public class FloatMenuController {


    /**
     * Null until the first show call and again after release(); isFloating reports false while it
     * is null.
     */
    public FloatMenu floatMenu;
    /**
     * Builds a new menu on every call; the earlier one is released first.
     */
    public void showDefault(){
        release();
        floatMenu = new FloatMenu.Builder(UserSession.getInstance().getActivity())
                .setLogo(ResourceUtil.getDrawableResId("float_icon"))
                .build();
        floatMenu.show();
    }

    public void showAtPercent(float yPercent,int sideWay){
        if (floatMenu == null) {
            floatMenu = new FloatMenu.Builder(UserSession.getInstance().getActivity())
                    .setLogo(ResourceUtil.getDrawableResId("float_icon"))
                    .setSideAndYPercent(yPercent,sideWay)
                    .setLocationType(18)
                    .build();
        }
        floatMenu.show();
    }

    public void showAtPosition(int position){
        if (floatMenu == null) {
            floatMenu = new FloatMenu.Builder(UserSession.getInstance().getActivity())
                    .setLogo(ResourceUtil.getDrawableResId("float_icon"))
                    .setLocation(position)
                    .setLocationType(17)
                    .build();
        }
        floatMenu.show();
    }

    public void release(){
        hide();
        if (floatMenu != null){
            floatMenu.destroy();
        }
        floatMenu = null;
    }

    public void hide(){
        if (floatMenu != null){
            floatMenu.hide();
        }
    }

    public boolean isFloating(){
        if (floatMenu != null){
            return floatMenu.isFloat();
        }else {
            return false;
        }
    }

    public void show(){
        if (floatMenu == null) {
            floatMenu = new FloatMenu.Builder(UserSession.getInstance().getActivity())
                    .setLogo(ResourceUtil.getDrawableResId("float_icon"))
                    .build();
        }
        floatMenu.show();
    }



}
