/*
 * Wraps Android's CountDownTimer so that tick and finish events go to one optional listener set
 * after construction; with no listener the timer still runs but its events are dropped.
 */
package com.galdalor.sdk.common.utils;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {

    public CountDownListener listener;

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Can be swapped while the timer runs; the next callback goes to the new listener.
     */
    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
