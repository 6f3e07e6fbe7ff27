package app.ui.common;

import pellalix.besttones.notificationsounds.WelcomeActivity;

/**
 * Waits out the splash time on its own thread, then opens the main screen on the UI thread.
 */
public class SplashDelayRunnable implements Runnable {
    public static final long SPLASH_MS = 3000L;
    public final WelcomeActivity activity;

    public SplashDelayRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SPLASH_MS);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(activity::openMainActivity);
    }
}
