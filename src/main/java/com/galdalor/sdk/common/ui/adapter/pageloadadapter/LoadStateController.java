/*
 * Holds a load state code, set through setState or directly on the public field. applyState maps
 * that code onto the visibility of three views in a holder, and subclasses supply those view ids
 * and a layout id.
 */
package com.galdalor.sdk.common.ui.adapter.pageloadadapter;

/**
 * Chooses which of the fail, end and loading views is shown for the current state.
 */
public abstract class LoadStateController {
    public static final int STATE_FAIL = 2;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_END = 3;
    public static final int STATE_LOADING = 1;
    public int state = STATE_DEFAULT;

    public abstract int getFailViewId();

    public abstract int getEndViewId();

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void applyState(BaseViewHolder holder) {
        switch (this.state) {
            // The default and loading states show only the loading view; here true hides a view
            // and false shows it.
            case STATE_DEFAULT:
            case STATE_LOADING:
                holder.setGone(getFailViewId(), true);
                holder.setGone(getEndViewId(), true);
                holder.setGone(getLoadingViewId(), false);
                return;
            case STATE_FAIL:
                holder.setGone(getFailViewId(), false);
                holder.setGone(getEndViewId(), true);
                holder.setGone(getLoadingViewId(), true);
                return;
            case STATE_END:
                holder.setGone(getFailViewId(), true);
                holder.setGone(getEndViewId(), false);
                holder.setGone(getLoadingViewId(), true);
                return;
            // Any code other than 0 to 3 leaves the three views as they were last set.
            default:
                return;
        }
    }
}
