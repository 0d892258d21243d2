/*
 * Dialog that reports touches landing outside its window to an optional listener. It also carries
 * a web page, a web type and a content view that callers set and read back.
 */
package com.galdalor.sdk.common.web.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galdalor.sdk.common.web.view.BaseWebPage;

public class OutsideTouchDialog extends Dialog {
    public View contentView;
    public int webType;
    public BaseWebPage page;

    public OnOutsideTouchListener outsideTouchListener;

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    public OutsideTouchDialog(Context context) {
        super(context);
    }

    public OutsideTouchDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseWebPage getPage() {
        return page;
    }

    public void setWebType(int webType) {
        this.webType = webType;
    }

    public void bindContent(View view) {
        this.contentView = view;
    }

    public void setOutsideTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    public void setPage(BaseWebPage page) {
        this.page = page;
    }

    /**
     * Touch coordinates are relative to the window, so a touch counts as outside when it falls
     * beyond the decor view bounds plus the scaled window touch slop. With width 600 and slop 16,
     * x of 616 is inside, while 617 and -17 are outside.
     */
    public final boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        if (x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop)) {
            return true;
        }
        return false;
    }

    public View getContentView() {
        return contentView;
    }

    public int getWebType() {
        return webType;
    }

    public final void notifyOutsideTouch() {
        if (outsideTouchListener != null)
            outsideTouchListener.onOutsideTouch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is notified first and the event still goes to Dialog.onTouchEvent, so the
        // dialog's own outside-touch cancel handling stays in effect.
        if (isOutsideTouch(getContext(), event)) {
            notifyOutsideTouch();
        }
        return super.onTouchEvent(event);
    }
}
