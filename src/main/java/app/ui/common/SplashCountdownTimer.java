/*
 * CountDownTimer that turns elapsed time into a percentage of totalMs on each tick. onFinish sets
 * 100 because CountDownTimer gives no tick at zero.
 */
package app.ui.common;

import android.os.CountDownTimer;

import pellalix.besttones.notificationsounds.WelcomeActivity;

/**
 * Fills the splash's progress circle from 0 to 100 over the timer's time.
 */
public class SplashCountdownTimer extends CountDownTimer {
    public final WelcomeActivity activity;
    public final long totalMs;

    public SplashCountdownTimer(WelcomeActivity activity, long totalMs, long tickMs) {
        super(totalMs, tickMs);
        this.activity = activity;
        this.totalMs = totalMs;
    }

    @Override
    public void onTick(long msLeft) {
        // The float product avoids integer truncation: with totalMs 3000 and 750 ms left, (3000 -
        // 750) * 100 / 3000 = 75.
        activity.progressBar.setProgress((totalMs - msLeft) * 100f / totalMs);
    }

    @Override
    public void onFinish() {
        activity.progressBar.setProgress(100);
    }
}
