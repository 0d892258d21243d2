/*
 * Keeps one FloatMenuController for the whole process, reached through a lazily created,
 * double-checked singleton. Each show call is passed to the controller only while UserSession
 * holds an init model; otherwise the menu is hidden. release() hides and releases the controller
 * and then drops it, so after release every call on this instance does nothing.
 */
package com.galdalor.sdk.common.ui.dialog.floatdialog.floatview;

import com.galdalor.sdk.common.storage.UserSession;

/**
 * des  对浮动球控制的管理类
 */

public class FloatManager {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public volatile static FloatManager instance;
    public FloatMenuController controller = new FloatMenuController();
    public static FloatManager getInstance(){
        if (instance == null){
            synchronized (FloatManager.class){
                if (instance == null){
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    public void release(){
        if (controller != null){
            controller.hide();
            controller.release();
        }

        controller = null;
    }




    public void showAtPercent(float yPercent,int sideWay){
        if (controller != null){
            // FloatMenu reads the init model's icon URL while it builds its view, so without an
            // init model the menu is hidden instead of being built.
            if (UserSession.getInstance().getInitModel() != null) {
                controller.showAtPercent(yPercent, sideWay);
            } else {
                controller.hide();
            }
        }
    }

    public void showAtPosition(int showPosition){
        if (controller != null){
            if (UserSession.getInstance().getInitModel() != null){
                controller.showAtPosition(showPosition);
            }else {
                controller.hide();
            }
        }
    }


    public void hide(){
        if (controller != null){
            controller.hide();
        }
    }

    public void show(){
        if (controller != null){
            if (UserSession.getInstance().getInitModel() != null) {
                controller.show();
            } else {

                controller.hide();
            }
        }
    }


}
