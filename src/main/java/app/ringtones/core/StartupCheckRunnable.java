package app.ringtones.core;

import pellalix.besttones.notificationsounds.AppMainActivity;

/**
 * The status check posted shortly after the main screen starts: when the server has announced a
 * new app, playback pauses and the new-app dialog shows.
 */
public class StartupCheckRunnable implements Runnable {
    public final AppMainActivity activity;

    public StartupCheckRunnable(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkAppStatus(AppMainActivity.appStatus);
        if (AppMainActivity.appStatus == 1) {
            activity.pausePlayback();
            activity.showNewAppDialog();
        }
    }
}
