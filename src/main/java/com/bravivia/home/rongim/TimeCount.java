/*
 * Counts down for a given time, ignores every tick, and on finishing sends the empty message
 * MSG_FINISH to the handler it was given; that message is handled on the handler's own thread.
 */
package com.bravivia.home.rongim;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * Count-down that sends message 256 to the handler when it runs out.
 */
public class TimeCount extends CountDownTimer {

    public static final int MSG_FINISH = 256;
    private final Handler mHandler;

    public TimeCount(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        mHandler.sendEmptyMessage(MSG_FINISH);
    }
}
